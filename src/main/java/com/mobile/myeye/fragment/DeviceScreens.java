package com.mobile.myeye.fragment;

/**
 * The device screens that the device list offers for the picked device (AppSession's devId and
 * channel): a title key and the screen each.
 */
public class DeviceScreens {
    public static final Object[][] ENTRIES = {
            {"Playback", com.mobile.myeye.activity.PlaybackActivity.class},
            {"Preset", com.mobile.myeye.activity.PresetActivity.class},
    };
}
