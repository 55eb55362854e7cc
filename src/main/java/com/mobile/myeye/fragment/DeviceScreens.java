/*
 * Lists the device screens as rows of a title key and an activity class. DeviceListFragment makes
 * one button per row, in this order, and casts the first element to String and the second to
 * Class. No device is put into the Intent, so the picked device and channel are available only
 * through AppSession's devId and channel.
 */
package com.mobile.myeye.fragment;

/**
 * The device screens that the device list offers for the picked device (AppSession's devId and
 * channel): a title key and the screen each.
 */
public class DeviceScreens {
    /**
     * Adding a row here adds a button. Row order is button order, and both elements must keep
     * their types or the cast in DeviceListFragment fails.
     */
    public static final Object[][] ENTRIES = {
            {"Configure_Alarm", com.mobile.myeye.device.alarm.normal.view.NormalAlarmActivity.class},
            {"Human_Detection", com.mobile.myeye.device.alarm.human.view.HumanDetectionActivity.class},
            {"Face_Detection", com.mobile.myeye.device.alarm.face.view.FaceDetectActivity.class},
            {"Alarm_Push", com.mobile.myeye.device.alarm.push.view.AlarmPushActivity.class},
            {"Storage_Info", com.mobile.myeye.activity.StorageInfoActivity.class},
            {"Volume_Setting", com.mobile.myeye.activity.VolumeActivity.class},
            {"Pwd_Recovery", com.mobile.myeye.activity.SafetyAbilityActivity.class},
            {"Wireless_Accessories", com.mobile.myeye.activity.RemoteDeviceListActivity.class},
            {"About_Device", com.mobile.myeye.device.devabout.view.DeviceAboutActivity.class},
            {"Playback", com.mobile.myeye.activity.PlaybackActivity.class},
            {"Preset", com.mobile.myeye.activity.PresetActivity.class},
            {"Encode_Config", com.mobile.myeye.device.encode.view.DevEncodeSettingActivity.class},
            {"Image_Config", com.mobile.myeye.device.image.view.DevImageSettingActivity.class},
            {"Record_Config", com.mobile.myeye.device.record.view.DevRecordSettingActivity.class},
            {"Live_View", com.mobile.myeye.monitor.view.MonitorActivity.class},
    };
}
