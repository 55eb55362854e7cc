/*
 * Typed getters and setters over the alarm config body that JsonConfig keeps. Enable and Level sit
 * at the top of the body, while record, snapshot, message, voice and the two masks sit in the
 * nested EventHandler object that eventHandler reaches through part. Setters change only their own
 * key, so every other field the device sent goes back unchanged on save.
 */
package com.mobile.myeye.entity;

import org.json.JSONObject;

/**
 * An alarm config of one channel (motion, blind, loss, human, sensor…). The body the device sent is
 * kept whole, so a save sends back every field; the accessors cover the values the screens change,
 * the event handler's ones included.
 */
public class CommonAlarmConfig extends JsonConfig {

    public CommonAlarmConfig(String name) {
        super(name);
    }

    /**
     * The object that all event handler accessors below read and write.
     */
    public JSONObject eventHandler() {
        return part(body, "EventHandler");
    }

    public boolean getEnable() {
        // A missing key reads as false, and a missing Level as 0.
        return body.optBoolean("Enable");
    }

    public void setEnable(boolean enable) {
        put(body, "Enable", enable);
    }

    public int getLevel() {
        return body.optInt("Level");
    }

    public void setLevel(int level) {
        put(body, "Level", level);
    }

    public boolean isRecord() {
        return eventHandler().optBoolean("RecordEnable");
    }

    public void setRecord(boolean record) {
        put(eventHandler(), "RecordEnable", record);
    }

    public boolean isSnap() {
        return eventHandler().optBoolean("SnapEnable");
    }

    public void setSnap(boolean snap) {
        put(eventHandler(), "SnapEnable", snap);
    }

    public boolean getMessage() {
        return eventHandler().optBoolean("MessageEnable");
    }

    public void setMessage(boolean message) {
        put(eventHandler(), "MessageEnable", message);
    }

    /** -1 when the device keeps no voice type. */
    public int getVoiceType() {
        return eventHandler().optInt("VoiceType", -1);
    }

    public void setVoiceType(int voiceType) {
        put(eventHandler(), "VoiceType", voiceType);
    }

    public boolean isVoiceEnable() {
        return eventHandler().optBoolean("VoiceEnable");
    }

    public void setVoiceEnable(boolean voiceEnable) {
        put(eventHandler(), "VoiceEnable", voiceEnable);
    }

    public String getRecordMask() {
        // A missing mask reads as the given default string, never null; the snapshot mask does the
        // same.
        return eventHandler().optString("RecordMask", "0x00000000");
    }

    public void setRecordMask(String mask) {
        put(eventHandler(), "RecordMask", mask);
    }

    public String getSnapShotMask() {
        return eventHandler().optString("SnapShotMask", "0x00000000");
    }

    public void setSnapShotMask(String mask) {
        put(eventHandler(), "SnapShotMask", mask);
    }
}
