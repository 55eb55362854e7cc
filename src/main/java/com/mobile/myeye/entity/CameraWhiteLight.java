/*
 * Typed getters and setters over JsonConfig's body for a white light config. The on and off times
 * live in the nested WorkPeriod object and the motion trigger's level and seconds in
 * MoveTrigLight; both are reached through part. Numbers read as 0 and the mode as an empty string
 * when a key is absent.
 */
package com.mobile.myeye.entity;

import org.json.JSONObject;

/**
 * A channel's white light (Camera.WhiteLight): its mode (Auto, KeepOpen, Timing, Close,
 * Intelligent), the on and off times of Timing, and the motion trigger of Intelligent (absent for a
 * bulb without one): sensitivity level and seconds lit.
 */
public class CameraWhiteLight extends JsonConfig {

    public CameraWhiteLight(String name) {
        super(name);
    }

    public String getWorkMode() {
        return body.optString("WorkMode");
    }

    public void setWorkMode(String workMode) {
        put(body, "WorkMode", workMode);
    }

    /**
     * Every start and end time accessor goes through this nested object.
     */
    public JSONObject period() {
        return part(body, "WorkPeriod");
    }

    public int getSHour() {
        return period().optInt("SHour");
    }

    public void setSHour(int hour) {
        put(period(), "SHour", hour);
    }

    public int getSMinute() {
        return period().optInt("SMinute");
    }

    public void setSMinute(int minute) {
        put(period(), "SMinute", minute);
    }

    public int getEHour() {
        return period().optInt("EHour");
    }

    public void setEHour(int hour) {
        put(period(), "EHour", hour);
    }

    public int getEMinute() {
        return period().optInt("EMinute");
    }

    public void setEMinute(int minute) {
        put(period(), "EMinute", minute);
    }

    /**
     * Null when the body holds no MoveTrigLight object, which marks a light without the motion
     * trigger; unlike the level and duration accessors, it does not go through part.
     */
    public Object getMoveTrigLight() {
        return body.optJSONObject("MoveTrigLight");
    }

    public int getLevel() {
        return part(body, "MoveTrigLight").optInt("Level");
    }

    public void setLevel(int level) {
        put(part(body, "MoveTrigLight"), "Level", level);
    }

    public int getDuration() {
        return part(body, "MoveTrigLight").optInt("Duration");
    }

    public void setDuration(int duration) {
        put(part(body, "MoveTrigLight"), "Duration", duration);
    }
}
