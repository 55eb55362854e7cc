/*
 * Stand-in for the camera SDK's PTZ preset bean (com.lib.bean.preset), written for this project:
 * one preset of a channel, as the device's JSON spells it.
 */
package com.lib.bean.preset;

public class PTZTourBean {
    public int Id;
}
