/*
 * Stand-in for the camera SDK's volume bean (com.lib.bean), written for this project: the config
 * "fVideo.Volume" of a channel, spelled as its JSON (0 to 100).
 */
package com.lib.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DevVolumeBean {
    @JSONField(name = "LeftVolume")
    private int leftVolume;
    @JSONField(name = "RightVolume")
    private int rightVolume;

    public int getLeftVolume() {
        return leftVolume;
    }

    public void setLeftVolume(int leftVolume) {
        this.leftVolume = leftVolume;
    }

    public int getRightVolume() {
        return rightVolume;
    }

    public void setRightVolume(int rightVolume) {
        this.rightVolume = rightVolume;
    }
}
