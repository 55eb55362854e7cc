/*
 * Stand-in for the camera SDK's "SupportExtRecord" config bean (com.lib.bean), written for this
 * project: which streams the device records ("0x00000000" main, 1 main and sub, 2 main only).
 */
package com.lib.bean;

public class DEV_SupportExtRecordJSON_JSON {
    public String AbilityPram;

    public String getAbilityPram() {
        return AbilityPram;
    }
}
