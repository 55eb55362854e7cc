/*
 * Builds accessory commands for a device and reads its replies. The setters fill cmdName, arg1 and
 * arg2, getSendMsg packs them under the class name, and onParse stores the reply's Ret and its
 * echoed command name for getRet and getCmdName.
 */
package com.mobile.myeye.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.bean.HandleConfigData;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A command for a device's 433 MHz accessories: StartAddDev, StopAddDev, DeleteDev (Arg1 the
 * accessory's DevID) or ChangeDevName (Arg1 the DevID, Arg2 the new name).
 */
public class OPConsumerProCmd {
    public static String CALSSNAME = "OPConsumerProCmd";
    public String cmdName;
    public String arg1;
    public String arg2;
    public int ret;

    public void setCmdName(String cmdName) {
        this.cmdName = cmdName;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    public String getCmdName() {
        return cmdName;
    }

    public int getRet() {
        return ret;
    }

    /** {"Name":"OPConsumerProCmd","SessionID":…,"OPConsumerProCmd":{"Cmd","Arg1","Arg2"}} */
    public String getSendMsg() {
        // LinkedHashMap keeps Cmd, Arg1 and Arg2 in that order in the sent text.
        Map<String, Object> command = new LinkedHashMap<>();
        command.put("Cmd", cmdName);
        command.put("Arg1", arg1);
        command.put("Arg2", arg2);
        return HandleConfigData.getSendData(CALSSNAME, "0x1", command);
    }

    /** Reads the device's answer: its Ret and the command it answers; false when it is no JSON. */
    public boolean onParse(String json) {
        try {
            JSONObject reply = JSON.parseObject(json);
            if (reply == null) {
                return false;
            }
            // A missing Ret reads as 0.
            ret = reply.getIntValue("Ret");
            JSONObject command = reply.getJSONObject(CALSSNAME);
            if (command != null) {
                // cmdName is overwritten only when the reply carries the command object; otherwise
                // the name that was sent is kept.
                cmdName = command.getString("Cmd");
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
