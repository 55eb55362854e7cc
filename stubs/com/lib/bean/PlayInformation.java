/*
 * Stand-in for the camera SDK's playback selection bean (com.lib.bean), written for this project:
 * a device, whether it is chosen, and which of its channels (0 to 63) are.
 */
package com.lib.bean;

import java.util.HashMap;

public class PlayInformation {
    public String devId;
    public boolean selectMain;
    public HashMap<Integer, Boolean> hashMap = new HashMap<>();

    public PlayInformation(String devId) {
        this.devId = devId;
        for (int i = 0; i < 64; i++) {
            hashMap.put(i, false);
        }
    }

    public String getDevId() {
        return devId;
    }

    public boolean isSelectMain() {
        return selectMain;
    }

    public void setSelectMain(boolean selectMain) {
        this.selectMain = selectMain;
    }

    public HashMap<Integer, Boolean> getHashMap() {
        return hashMap;
    }
}
