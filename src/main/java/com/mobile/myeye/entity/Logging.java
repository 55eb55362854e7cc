/*
 * Holds one SDK log line together with the time, phone model, app version and sdkInt recorded with
 * it; the constructor sets every field.
 */
package com.mobile.myeye.entity;

/**
 * One SDK log line with the phone and app it came from.
 */
public class Logging {
    public String time;
    public String model;
    public String appVersion;
    public int sdkInt;
    public String text;

    public Logging(String time, String model, String appVersion, int sdkInt, String text) {
        this.time = time;
        this.model = model;
        this.appVersion = appVersion;
        this.sdkInt = sdkInt;
        this.text = text;
    }
}
