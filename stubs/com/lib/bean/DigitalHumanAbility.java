/*
 * Stand-in for the camera SDK's digital channel human ability (com.lib.bean), written for this
 * project: the config "NetUse.DigitalHumanAbility" (JSON HumanDection, SupportAlarmLinkLight,
 * SupportAlarmVoiceTips).
 */
package com.lib.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class DigitalHumanAbility {
    public boolean HumanDection;
    public boolean SupportAlarmLinkLight;
    public boolean SupportAlarmVoiceTips;

    /** Reads the reply's value (under its Name, else under name); false when there is none. */
    public boolean onParse(String json, String name) {
        try {
            JSONObject reply = JSON.parseObject(json);
            JSONObject value = reply.getJSONObject(reply.getString("Name"));
            if (value == null) {
                value = reply.getJSONObject(name);
            }
            if (value == null || reply.getIntValue("Ret") != 100) {
                return false;
            }
            HumanDection = value.getBooleanValue("HumanDection");
            SupportAlarmLinkLight = value.getBooleanValue("SupportAlarmLinkLight");
            SupportAlarmVoiceTips = value.getBooleanValue("SupportAlarmVoiceTips");
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean isHumanDection() {
        return HumanDection;
    }

    public boolean isSupportAlarmLinkLight() {
        return SupportAlarmLinkLight;
    }

    public boolean isSupportAlarmVoiceTips() {
        return SupportAlarmVoiceTips;
    }
}
