/*
 * Stand-in for the camera SDK's alarm voice tips bean (com.lib.bean), written for this project: the
 * config "Ability.VoiceTipType", a list of VoiceTip {VoiceEnum, VoiceText}.
 */
package com.lib.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class AbilityVoiceTip {
    public List<VoiceTip> voiceTipList;

    /** Reads the tips of the reply; false when it holds none. */
    public boolean onParse(String json) {
        try {
            JSONObject reply = JSON.parseObject(json);
            JSONObject value = reply.getJSONObject(reply.getString("Name"));
            JSONArray tips = value == null ? null : value.getJSONArray("VoiceTip");
            if (tips == null || reply.getIntValue("Ret") != 100) {
                return false;
            }
            voiceTipList = tips.toJavaList(VoiceTip.class);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static class VoiceTip {
        public int VoiceEnum;
        public String VoiceText;
        public boolean selected;
    }
}
