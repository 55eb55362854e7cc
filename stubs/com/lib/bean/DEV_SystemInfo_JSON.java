/* Stand-in for the camera SDK's "SystemInfo" config bean (com.lib.bean), written for this project. */
package com.lib.bean;

public class DEV_SystemInfo_JSON {
    public String SerialNo;
    public String HardWare;
    public String BuildTime;
    /** The device's local video inputs; null when the device does not say. */
    public Integer VideoInChannel;

    public String getSerialNo() {
        return SerialNo;
    }

    public String getHardWare() {
        return HardWare;
    }

    public String getBuildTime() {
        return BuildTime;
    }
}
