/*
 * Reads and edits one channel's encode settings in place inside the parsed body, so a later
 * getSendMsg carries the changes along with every untouched field. format picks MainFormat or
 * ExtraFormat and video the Video object inside it; the plain accessors work on the main stream
 * and the EX_ ones on the sub stream.
 */
package com.mobile.myeye.entity;

import org.json.JSONObject;

/**
 * The encode settings of one channel (Simplify.Encode): its main stream (MainFormat) and sub stream
 * (ExtraFormat), each with audio and video switches and the video's resolution, frame rate and
 * quality.
 */
public class EncodeConfigSimplify extends JsonConfig {

    public EncodeConfigSimplify(String name) {
        super(name);
    }

    /**
     * part adds an empty object when the key is missing, so even a getter can add an empty
     * MainFormat, ExtraFormat or Video to body, and a later send then includes it.
     */
    public JSONObject format(boolean extra) {
        return part(body, extra ? "ExtraFormat" : "MainFormat");
    }

    public JSONObject video(boolean extra) {
        return part(format(extra), "Video");
    }

    public String getResolution() {
        // An absent Resolution reads as an empty string; absent numbers and switches read as 0 and
        // false.
        return video(false).optString("Resolution");
    }

    public void setResolution(String resolution) {
        put(video(false), "Resolution", resolution);
    }

    public int getFPS() {
        return video(false).optInt("FPS");
    }

    public void setFPS(int fps) {
        put(video(false), "FPS", fps);
    }

    public int getQuality() {
        return video(false).optInt("Quality");
    }

    public void setQuality(int quality) {
        put(video(false), "Quality", quality);
    }

    public boolean isAudioEnable() {
        return format(false).optBoolean("AudioEnable");
    }

    public void setAudioEnable(boolean enable) {
        put(format(false), "AudioEnable", enable);
    }

    public String getEX_Resolution() {
        return video(true).optString("Resolution");
    }

    public void setEX_Resolution(String resolution) {
        put(video(true), "Resolution", resolution);
    }

    public int getEX_FPS() {
        return video(true).optInt("FPS");
    }

    public void setEX_FPS(int fps) {
        put(video(true), "FPS", fps);
    }

    public int getEX_Quality() {
        return video(true).optInt("Quality");
    }

    public void setEX_Quality(int quality) {
        put(video(true), "Quality", quality);
    }

    public boolean isEX_AudioEnable() {
        return format(true).optBoolean("AudioEnable");
    }

    public void setEX_AudioEnable(boolean enable) {
        put(format(true), "AudioEnable", enable);
    }

    public boolean isEX_VideoEnable() {
        return format(true).optBoolean("VideoEnable");
    }

    public void setEX_VideoEnable(boolean enable) {
        put(format(true), "VideoEnable", enable);
    }
}
