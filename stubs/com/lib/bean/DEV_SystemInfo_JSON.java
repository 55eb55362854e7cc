/* Stand-in for the camera SDK's "SystemInfo" config bean (com.lib.bean), written for this project. */
package com.lib.bean;

public class DEV_SystemInfo_JSON {
    public String SerialNo;

    public String getSerialNo() {
        return SerialNo;
    }
}
