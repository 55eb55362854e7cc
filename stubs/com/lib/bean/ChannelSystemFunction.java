/* Stand-in for the camera SDK's "ChannelSystemFunction" bean (com.lib.bean), written for this project. */
package com.lib.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ChannelSystemFunction {
    public boolean SupportIPCTalk;
    public boolean SupportPeaInHumanPed;

    /**
     * Reads the value under name of a device reply, one flag per channel for each function: the
     * device has a function when a channel has it. False when the value is absent or not JSON.
     */
    public boolean onParse(String json, String name) {
        try {
            JSONObject value = JSON.parseObject(json).getJSONObject(name);
            if (value == null) {
                return false;
            }
            SupportIPCTalk = anyChannel(value.getJSONArray("SupportIPCTalk"));
            SupportPeaInHumanPed = anyChannel(value.getJSONArray("SupportPeaInHumanPed"));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean getSupportIPCTalk() {
        return SupportIPCTalk;
    }

    public boolean getSupportPeaInHumanPed() {
        return SupportPeaInHumanPed;
    }

    public static boolean anyChannel(JSONArray flags) {
        return flags != null && (flags.contains(1) || flags.contains(true));
    }
}
