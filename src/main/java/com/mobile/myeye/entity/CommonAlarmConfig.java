package com.mobile.myeye.entity;

import core.mobile.app.config.AlarmConfigHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An alarm config of one channel (motion, blind, loss, human, sensor…). The body the device sent is
 * kept whole, so a save sends back every field; the accessors cover the values the screens change,
 * the event handler's ones included.
 */
public class CommonAlarmConfig implements AlarmConfigHolder.SendableConfig {
    public String name;
    /** The name the device answered under, with its channel (for example Detect.MotionDetect.[0]). */
    public String fullName;
    public JSONObject body = new JSONObject();

    public CommonAlarmConfig(String name) {
        this.name = name;
        this.fullName = name;
    }

    /** Reads the device's reply. Returns its Ret (100 = ok), or -1 when it holds no config of this name. */
    public int onParse(String json) {
        try {
            JSONObject root = new JSONObject(json == null ? "" : json);
            String replyName = root.optString("Name");
            int ret = root.optInt("Ret", -1);
            if (!replyName.startsWith(name) || root.optJSONObject(replyName) == null) {
                return ret == 100 ? -1 : ret;
            }
            fullName = replyName;
            body = root.getJSONObject(replyName);
            return ret;
        } catch (JSONException e) {
            return -1;
        }
    }

    @Override
    public String getSendMsg() {
        JSONObject root = new JSONObject();
        put(root, "Name", fullName);
        put(root, "SessionID", "0x00000001");
        put(root, fullName, body);
        return root.toString();
    }

    public JSONObject eventHandler() {
        JSONObject handler = body.optJSONObject("EventHandler");
        if (handler == null) {
            handler = new JSONObject();
            put(body, "EventHandler", handler);
        }
        return handler;
    }

    public static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public boolean getEnable() {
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
