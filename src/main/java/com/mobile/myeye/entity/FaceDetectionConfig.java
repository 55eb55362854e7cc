/*
 * Adds no behaviour of its own; parsing and sending use CommonAlarmConfig's code under the given
 * name.
 */
package com.mobile.myeye.entity;

/**
 * The face detection config of one channel (Detect.FaceDetection): its switch, kept and sent as the
 * other alarm configs are.
 */
public class FaceDetectionConfig extends CommonAlarmConfig {

    public FaceDetectionConfig(String name) {
        super(name);
    }
}
