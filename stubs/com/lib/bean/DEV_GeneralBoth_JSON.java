/*
 * Stand-in for the camera SDK's general-config bean (com.lib.bean), written for this project: the
 * config "General.General", spelled as its JSON; OverWrite is "OverWrite" or "StopRecord" (a full
 * disk is overwritten, or recording stops).
 */
package com.lib.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DEV_GeneralBoth_JSON {
    @JSONField(name = "OverWrite")
    private String overWrite;
    @JSONField(name = "AutoLogout")
    private int autoLogout;
    @JSONField(name = "MachineName")
    private String machineName;

    public String getOverWrite() {
        return overWrite;
    }

    public void setOverWrite(String overWrite) {
        this.overWrite = overWrite;
    }

    public int getAutoLogout() {
        return autoLogout;
    }

    public void setAutoLogout(int autoLogout) {
        this.autoLogout = autoLogout;
    }

    public String getMachineName() {
        return machineName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }
}
