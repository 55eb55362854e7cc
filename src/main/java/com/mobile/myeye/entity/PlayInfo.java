/*
 * Pairs a device id with a channel number, both set by the constructor; only devId has a getter.
 */
package com.mobile.myeye.entity;

/**
 * One playback window: the device and the channel it plays.
 */
public class PlayInfo {
    public String devId;
    public int channel;

    public PlayInfo(String devId, int channel) {
        this.devId = devId;
        this.channel = channel;
    }

    public String getDevId() {
        return devId;
    }
}
