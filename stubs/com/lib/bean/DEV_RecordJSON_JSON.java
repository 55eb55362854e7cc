/*
 * Stand-in for the camera SDK's record config bean (com.lib.bean), written for this project: the
 * config "Record" (main stream) or "ExtRecord" (sub stream) of a channel, spelled as its JSON. Mask
 * and TimeSection hold, per weekday, the record types and "enable hh:mm:ss-hh:mm:ss" of each section.
 */
package com.lib.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DEV_RecordJSON_JSON {
    @JSONField(name = "PreRecord")
    private int preRecord;
    @JSONField(name = "PacketLength")
    private int packetLength;
    @JSONField(name = "RecordMode")
    private String recordMode;
    @JSONField(name = "Mask")
    private String[][] mask;
    @JSONField(name = "TimeSection")
    private String[][] timeSection;

    public int getPreRecord() {
        return preRecord;
    }

    public void setPreRecord(int preRecord) {
        this.preRecord = preRecord;
    }

    public int getPacketLength() {
        return packetLength;
    }

    public void setPacketLength(int packetLength) {
        this.packetLength = packetLength;
    }

    public String getRecordMode() {
        return recordMode;
    }

    public void setRecordMode(String recordMode) {
        this.recordMode = recordMode;
    }

    public String[][] getMask() {
        return mask;
    }

    public void setMask(String[][] mask) {
        this.mask = mask;
    }

    public String[][] getTimeSection() {
        return timeSection;
    }

    public void setTimeSection(String[][] timeSection) {
        this.timeSection = timeSection;
    }
}
