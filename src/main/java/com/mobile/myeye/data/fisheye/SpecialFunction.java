/*
 * Decides, per device serial, whether the app should leave the picture undewarped.
 * checkDontDewarpDevice tests the hardware name and build time and stores the answer in a map
 * shared through the process-wide singleton, and isDontDewarp reads that answer back later.
 */
package com.mobile.myeye.data.fisheye;

import java.util.HashMap;
import java.util.Map;

/**
 * Devices whose picture the app must not dewarp: fisheye cameras (hardware named FishEye) whose
 * firmware, from the build time below on, dewarps the picture itself.
 */
public class SpecialFunction {
    public static final String DEWARP_IN_FIRMWARE_SINCE = "2018-01-01";
    public static SpecialFunction instance;
    /** By serial: the result of the last check. */
    public Map<String, Boolean> dontDewarp = new HashMap<>();

    /**
     * Synchronized so that two first callers on different threads still share one instance.
     */
    public static synchronized SpecialFunction getInstance() {
        if (instance == null) {
            instance = new SpecialFunction();
        }
        return instance;
    }

    /** Build times read "yyyy-MM-dd HH:mm:ss", so they compare as texts. */
    public boolean isDontDewarpDevice(String hardWare, String buildTime) {
        // The name match ignores case, so "FishEye" and "FISHEYE" both count. A build time whose
        // date part equals the constant still compares greater or equal, because it only adds text
        // after the same prefix. Any null input gives false.
        return hardWare != null && hardWare.toLowerCase().contains("fisheye")
                && buildTime != null && buildTime.compareTo(DEWARP_IN_FIRMWARE_SINCE) >= 0;
    }

    public void checkDontDewarpDevice(String hardWare, String buildTime, String serialNo) {
        // A later check for the same serial overwrites the earlier answer.
        dontDewarp.put(serialNo, isDontDewarpDevice(hardWare, buildTime));
    }

    public boolean isDontDewarp(String serialNo) {
        // A serial that was never checked has no entry, and the null lookup counts as false.
        return Boolean.TRUE.equals(dontDewarp.get(serialNo));
    }
}
