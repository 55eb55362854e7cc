/*
 * Its fields are named exactly as the keys in the listed JSON.
 */
package com.mobile.myeye.entity;

/**
 * A 433 MHz accessory (sensor, remote) paired with a device, as "Consumer.AddedAlarmDev" lists it.
 */
public class RemoteDeviceInfo {
    public String DevID;
    public String DevName;
    public int DevType;
}
