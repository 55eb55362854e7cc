/*
 * Holds only the SSID of a nearby device hotspot, set by the constructor.
 */
package com.mobile.myeye.entity;

/**
 * A device's own Wi-Fi hotspot found nearby.
 */
public class WiFiDevice {
    public String ssid;

    public WiFiDevice(String ssid) {
        this.ssid = ssid;
    }
}
