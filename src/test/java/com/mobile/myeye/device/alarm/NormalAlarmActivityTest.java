/*
 * Exercises the alarm page of a recorder's channel 1. The page reads five alarm sections: motion,
 * blind, video loss, human detection and the wireless sensor alarm. load builds the device with
 * any subset of those configs and a chosen Level and online flag, so tests can make single reads
 * or the save fail. Each test opens the activity after loading and idles the main looper, then
 * compares the stored configs and toasts. The per-channel bit masks in the event handler are where
 * channel 1's toggles are checked against channel 0's untouched bit.
 */
package com.mobile.myeye.device.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import app.client.core.AppSession;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.TestState;
import com.mobile.myeye.device.alarm.normal.view.NormalAlarmActivity;
import com.xmeye.tabapro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NormalAlarmActivityTest {
    /**
     * The record mask has channels 0 and 1 set (0x3), and the snapshot mask only channel 1 (0x2)
     * while SnapEnable is false. This lets each toggle's effect on channel 1's bit be read from
     * the saved strings.
     */
    static final String ALARM = "{\"Enable\":true,\"Level\":4,\"EventHandler\":{\"RecordEnable\":true,\"RecordMask\":\"0x00000003\","
            + "\"SnapEnable\":false,\"SnapShotMask\":\"0x00000002\",\"MessageEnable\":true}}";

    /** A recorder whose channel 1 holds the given configs, each with the alarm above. */
    static void load(boolean online, String... names) {
        load(4, online, names);
    }

    /** The same, with the alarms' Level. */
    static void load(int level, boolean online, String... names) {
        StringBuilder configs = new StringBuilder();
        for (String name : names) {
            // Each name becomes "<name>.[1]" mapped to the alarm with its Level swapped in. The
            // comma is skipped before the first entry, and no names give an empty configs object.
            configs.append(configs.length() == 0 ? "" : ",").append('"').append(name).append(".[1]\":")
                    .append(ALARM.replace("\"Level\":4", "\"Level\":" + level));
        }
        // With online false, the save test's writes fail with the device's error.
        FunSDK.loadState("{\"devices\":[{\"sn\":\"sn1\",\"user\":\"admin\",\"password\":\"\",\"online\":" + online
                + ",\"configs\":{" + configs + "}}]}");
    }

    static NormalAlarmActivity open() {
        NormalAlarmActivity activity = Robolectric.buildActivity(NormalAlarmActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Before
    public void setUp() {
        AppSession.getInstance().devId = "sn1";
        AppSession.getInstance().channel = 1;
        // All five sections exist on channel 1, so every read succeeds.
        load(true, "Detect.MotionDetect", "Detect.BlindDetect", "Detect.LossDetect", "Detect.HumanDetectionDVR", "Consumer.ConsSensorAlarm");
    }

    @Test
    public void showsTheChannelsAlarmsAndSavesTheChangesWithTheirMasks() {
        NormalAlarmActivity activity = open();
        assertEquals("Configure_Alarm", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Alarm_Middle", ((Spinner) activity.findViewById(R.id.motion_alarm_grade)).getSelectedItem());
        assertTrue(((CheckBox) activity.findViewById(R.id.motion_record_bEnable)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_dev_alarm_main_human).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_wireless_module_alarm_layout).getVisibility());

        activity.findViewById(R.id.motion_record_bEnable).performClick();
        activity.findViewById(R.id.motion_image_bEnable).performClick();
        ((Spinner) activity.findViewById(R.id.motion_alarm_grade)).setSelection(2);
        activity.findViewById(R.id.blind_st_0_bEnable).performClick();
        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject motion = TestState.config("sn1", "Detect.MotionDetect.[1]");
        assertEquals(1, motion.getIntValue("Level"));
        // Worked through: RecordMask 0x3 with the record switch cleared loses channel 1's 0x2 and
        // becomes 0x1. Turning the snapshot switch on sets 0x2, which was already set, so that
        // mask reads the same.
        JSONObject handler = motion.getJSONObject("EventHandler");
        // Channel 1's bits follow the toggles; channel 0's stay.
        assertEquals("0x00000001", handler.getString("RecordMask"));
        assertEquals("0x00000002", handler.getString("SnapShotMask"));
        assertTrue(handler.getBooleanValue("SnapEnable"));
        // The blind detection click turns that alarm from true to false.
        assertFalse(TestState.config("sn1", "Detect.BlindDetect.[1]").getBooleanValue("Enable"));
        // The wireless module's snapshot switch, left off, clears channel 1's bit as the others do.
        JSONObject sensor = TestState.config("sn1", "Consumer.ConsSensorAlarm.[1]").getJSONObject("EventHandler");
        assertFalse(sensor.getBooleanValue("SnapEnable"));
        assertEquals("0x00000000", sensor.getString("SnapShotMask"));
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mapsTheDeviceLevelsOntoThreeGrades() {
        // Pairs of device Level and the grade value the page reports: 1 and 2 both give 1, 3 gives
        // 3, 5 and 6 give 6. Each round reloads the device and opens a new activity.
        int[][] levels = {{1, 1}, {2, 1}, {3, 3}, {5, 6}, {6, 6}};
        for (int[] level : levels) {
            load(level[0], true, "Detect.MotionDetect", "Detect.BlindDetect", "Detect.LossDetect", "Detect.HumanDetectionDVR", "Consumer.ConsSensorAlarm");
            assertEquals(level[1], open().getViewValue(R.id.motion_alarm_grade));
        }
    }

    @Test
    public void closesOnTheFourthFailedSection() {
        // Only two of five sections exist, so three reads fail: the page stays, hides the video
        // loss row and still shows the blind record row.
        load(true, "Detect.MotionDetect", "Detect.BlindDetect");
        NormalAlarmActivity activity = open();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_dev_alarm_video_loss_alarm).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_blind_record_layout).getVisibility());

        // With motion alone, four reads fail and the activity finishes itself.
        load(true, "Detect.MotionDetect");
        assertTrue(open().isFinishing());
    }

    @Test
    public void aFailedSaveShowsTheErrorAndKeepsThePage() {
        NormalAlarmActivity activity = open();
        // The page was read while online; going offline only affects the save, which toasts
        // EE_-10005 and leaves the page open.
        load(false, "Detect.MotionDetect");
        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("EE_-10005", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
