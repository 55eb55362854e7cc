/*
 * Checks the human detection screen, which reads a chain of configs for the session's channel:
 * motion alarm, human detection, face detection and voice tips. The screen saves them in that
 * order when the save button is pressed. Every test starts from the two-channel camera built by
 * load. Tests click views and then idle the main looper so the device requests and their replies
 * complete. Results are read back from TestState and from the latest toast. The shared session
 * decides the channel, and picking another channel on the screen changes it.
 */
package com.mobile.myeye.device.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.client.core.AppSession;

import com.lib.FunSDK;
import com.lib.TestState;
import com.mobile.myeye.device.alarm.human.view.HumanDetectionActivity;
import com.xmeye.tabapro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HumanDetectionActivityTest {
    /**
     * Human detection is on, with one pedestrian rule of type 1. The trailing comma lets load
     * splice it between other entries, and an empty string in its place leaves the channel without
     * human config.
     */
    static final String HUMAN = "\"Detect.HumanDetection.[0]\":{\"Enable\":true,\"ShowTrack\":false,\"PedRule\":[{\"RuleType\":1,\"Enable\":false}]},";

    /** A camera with two channels; channel 0 has motion, human and face detection and voice tips. */
    static void load(String human) {
        // Two video inputs and no digital channels give two channel rows. The motion alarm is at
        // Level 5 with voice type 0, and face detection support [1,0] offers face detection on
        // channel 0 only.
        FunSDK.loadState("{\"devices\":[{\"sn\":\"sn1\",\"user\":\"admin\",\"password\":\"\",\"configs\":{"
                + "\"SystemInfo\":{\"VideoInChannel\":2,\"DigChannel\":0},"
                + "\"SystemFunction\":{\"AlarmFunction\":{\"PEAInHumanPed\":true},\"OtherFunction\":{\"SupportAlarmVoiceTipsType\":true}},"
                + "\"Detect.MotionDetect.[0]\":{\"Enable\":true,\"Level\":5,\"EventHandler\":{\"RecordEnable\":true,\"RecordMask\":\"0x00000001\","
                + "\"SnapEnable\":false,\"SnapShotMask\":\"0x00000000\",\"MessageEnable\":true,\"VoiceEnable\":true,\"VoiceType\":0}},"
                + human
                + "\"Detect.FaceDetection.[0]\":{\"Enable\":false},"
                + "\"Ability.VoiceTipType\":{\"VoiceTip\":[{\"VoiceEnum\":0,\"VoiceText\":\"Alarm\"},{\"VoiceEnum\":1,\"VoiceText\":\"Welcome\"},"
                + "{\"VoiceEnum\":550,\"VoiceText\":\"Custom\"}]},"
                + "\"BrowserLanguage\":{\"BrowserLanguageType\":1}},"
                + "\"commands\":{\"HumanRuleLimit\":{\"ShowTrack\":true,\"SupportLine\":false,\"SupportArea\":true},"
                + "\"ChannelSystemFunction\":{\"SupportFaceDetectV2\":[1,0]}}}]}");
    }

    static HumanDetectionActivity open() {
        HumanDetectionActivity activity = Robolectric.buildActivity(HumanDetectionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static TextView row(ListView list, int position, int textId) {
        // Asks the adapter for a fresh row, with no view to reuse, so the row reflects the
        // adapter's current selection. Returns the text view with the given id.
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(textId);
    }

    @Before
    public void setUp() {
        AppSession.getInstance().devId = "sn1";
        AppSession.getInstance().channel = 0;
        // Every test starts from the full state; the save test replaces it after opening.
        load(HUMAN);
    }

    @Test
    public void readsTheChainAndSavesMotionHumanFaceAndVoice() {
        HumanDetectionActivity activity = open();
        // Device level 5 is shown as the advanced grade.
        assertEquals("Alarm_Anvanced", activity.levelSpinner.getSelectedItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_human).getVisibility());
        assertTrue(activity.humanEnable.isChecked());
        assertEquals("Alert_Area", activity.ruleSpinner.getSelectedItem());
        assertEquals(View.VISIBLE, activity.faceEnable.getVisibility());
        // Opening writes BrowserLanguageType 0 to the device, replacing the loaded 1.
        assertEquals(0, TestState.config("sn1", "BrowserLanguage").getIntValue("BrowserLanguageType"));
        assertTrue(activity.voiceEnable.isChecked());
        assertEquals(3, activity.voiceList.getAdapter().getCount());
        assertEquals("Welcome", row(activity.voiceList, 1, R.id.tv_name).getText().toString());
        // Row 0 is tinted because the loaded VoiceType 0 is that row's VoiceEnum. Row 2, with
        // VoiceEnum 550, is the one that shows the add icon.
        assertEquals(activity.getColor(R.color.theme), row(activity.voiceList, 0, R.id.tv_name).getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.voiceList.getAdapter().getView(2, null, activity.voiceList).findViewById(R.id.iv_add).getVisibility());

        // Turns human detection off and face detection on, then picks Welcome, whose VoiceEnum 1
        // becomes the saved VoiceType.
        activity.humanEnable.performClick();
        activity.faceEnable.performClick();
        activity.voiceList.performItemClick(null, 1, 1);
        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, TestState.config("sn1", "Detect.MotionDetect.[0]").getJSONObject("EventHandler").getIntValue("VoiceType"));
        // The advanced grade is saved as Level 6 although the device held 5.
        assertEquals(6, TestState.config("sn1", "Detect.MotionDetect.[0]").getIntValue("Level"));
        assertFalse(TestState.config("sn1", "Detect.HumanDetection.[0]").getBooleanValue("Enable"));
        // The pedestrian rule keeps type 1, the value the rule spinner showed as Alert_Area.
        assertEquals(1, TestState.config("sn1", "Detect.HumanDetection.[0]").getJSONArray("PedRule").getJSONObject(0).getIntValue("RuleType"));
        assertTrue(TestState.config("sn1", "Detect.FaceDetection.[0]").getBooleanValue("Enable"));
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listsTheChannelsByNumberAndReadsThePickedOne() {
        HumanDetectionActivity activity = open();
        assertEquals(2, activity.channelList.getAdapter().getCount());
        assertEquals("2", row(activity.channelList, 1, R.id.tv_setting_title).getText().toString());
        assertEquals(activity.getColor(R.color.theme), row(activity.channelList, 0, R.id.tv_setting_title).getCurrentTextColor());

        // Picking row 1 sets the shared session to channel 1 and rereads that channel. The tint
        // moves to row 1, and with no human config there the human section is hidden.
        activity.channelList.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppSession.getInstance().channel);
        assertEquals(activity.getColor(R.color.theme), row(activity.channelList, 1, R.id.tv_setting_title).getCurrentTextColor());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_human).getVisibility());
        // Channel 1 holds no motion config: the read stops with the device's error.
        assertEquals("EE_-11406", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savesMotionThenHumanAndStopsAtTheFirstError() {
        HumanDetectionActivity activity = open();
        // The screen still holds the values read from the full state, but the device now has no
        // human config on channel 0.
        load("");
        activity.faceEnable.performClick();
        // alarmEnable switches the motion alarm off, so a written motion config shows as Enable
        // false.
        activity.alarmEnable.performClick();
        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Motion is written first and human then fails, so face detection, which comes after it,
        // is never written and the page stays open.
        assertFalse(TestState.config("sn1", "Detect.MotionDetect.[0]").getBooleanValue("Enable"));
        assertEquals("EE_-11406", ShadowToast.getTextOfLatestToast());
        assertFalse(TestState.config("sn1", "Detect.FaceDetection.[0]").getBooleanValue("Enable"));
        assertFalse(activity.isFinishing());
    }
}
