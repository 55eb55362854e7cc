/*
 * Tests the encoding page for the session's channel: main and sub stream resolution, frame rate,
 * quality, audio and video switches and SmartH264. state builds a one-input camera whose
 * capabilities stay fixed while the format, both streams and the encode power vary. Spinner
 * choices reach the activity only at the next layout, so every choice is followed by a timed idle.
 * touch is how the tests see the lists the page builds when the user opens a spinner. The video
 * format is also kept in preferences per serial number, and a stored value wins over the device's
 * own.
 */
package com.mobile.myeye.device.encode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import app.client.core.AppSession;
import app.util.PreferenceHelper;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.TestState;
import com.mobile.myeye.device.encode.view.DevEncodeSettingActivity;
import com.xmeye.tabapro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DevEncodeSettingActivityTest {
    /**
     * Clears the flag setUp sets, since a system property outlives the test class.
     */
    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** A camera (one input) that encodes 720P and 1080P, with D1, CIF and QVGA as sub stream. */
    static String state(String format, String main, int mainFps, String sub, int subFps, String power) {
        // format is the video standard, main and sub are the stream resolutions with their frame
        // rates, and power is the channel's maximum encode power as a hex string. Across calls
        // only the power decides which combinations fit.
        return "{\"devices\":[{\"sn\":\"sn1\",\"user\":\"admin\",\"password\":\"\",\"configs\":{"
                + "\"SystemInfo\":{\"SerialNo\":\"sn1\",\"VideoInChannel\":1},"
                + "\"General.Location\":{\"VideoFormat\":\"" + format + "\"},"
                + "\"SystemFunction\":{\"EncodeFunction\":{\"SmartH264\":true}},"
                + "\"AVEnc.SmartH264\":[{\"SmartH264\":false}],"
                + "\"Simplify.Encode\":[{\"MainFormat\":{\"AudioEnable\":true,\"VideoEnable\":true,\"Video\":{\"Resolution\":\"" + main + "\",\"FPS\":" + mainFps
                + ",\"Quality\":4}},\"ExtraFormat\":{\"AudioEnable\":false,\"VideoEnable\":true,\"Video\":{\"Resolution\":\"" + sub + "\",\"FPS\":" + subFps
                + ",\"Quality\":3}}}],"
                + "\"EncodeCapability\":{\"MaxEncodePowerPerChannel\":[\"" + power + "\"],\"ImageSizePerChannel\":[\"0x00004800\"],"
                + "\"ExImageSizePerChannelEx\":[[\"0x0\",\"0x0\",\"0x0\",\"0x0\",\"0x0\",\"0x0\",\"0x0\",\"0x0\",\"0x0\",\"0x0\",\"0x0\",\"0x00000049\",\"0x0\",\"0x0\",\"0x00000049\"]],"
                + "\"CombEncodeInfo\":[{\"ResolutionMask\":\"0x00000001\"}],\"EncodeInfo\":[{\"ResolutionMask\":\"0x00004800\"}]}}}]}";
    }

    static DevEncodeSettingActivity open() {
        DevEncodeSettingActivity activity = Robolectric.buildActivity(DevEncodeSettingActivity.class).setup().get();
        // idleFor also moves the looper clock 100 ms ahead, so tasks the page posts with a short
        // delay run before the test reads the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    static String shown(DevEncodeSettingActivity activity, int id) {
        // String.valueOf turns an empty selection into "null" instead of throwing.
        return String.valueOf(((Spinner) activity.findViewById(id)).getSelectedItem());
    }

    /** The items the spinner offers once the user touches it. */
    static String touch(DevEncodeSettingActivity activity, int id) {
        Spinner spinner = (Spinner) activity.findViewById(id);
        // Only an ACTION_DOWN is sent, which is enough for the page to rebuild the list. The items
        // are then joined with commas, which the tests compare or split.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.append(i == 0 ? "" : ",").append(spinner.getItemAtPosition(i));
        }
        return items.toString();
    }

    static void choose(DevEncodeSettingActivity activity, int id, String item) {
        Spinner spinner = (Spinner) activity.findViewById(id);
        // Every matching position is selected in turn, so a repeated item ends on its last match
        // and a missing item leaves the selection as it was. The idle then delivers the choice.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Before
    public void setUp() {
        // Spinners tell a choice as Android does: once, at the next layout.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        AppSession.getInstance().devId = "sn1";
        AppSession.getInstance().channel = 0;
    }

    @Test
    public void showsTheChannelsEncodingAndSavesTheChanges() {
        // PAL, main 1080P at 25 with quality 4, sub D1 at 15 with quality 3, under the larger
        // power.
        FunSDK.loadState(state("PAL", "1080P", 25, "D1", 15, "0x03B1B400"));
        DevEncodeSettingActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_encode_content).getVisibility());
        assertEquals("1080P", shown(activity, R.id.sp_main_resolution));
        assertEquals("25", shown(activity, R.id.sp_main_frame));
        // Quality 4 reads as good and 3 as commonly.
        assertEquals("good", shown(activity, R.id.sp_main_definition));
        assertEquals("D1", shown(activity, R.id.sp_sub_resolution));
        assertEquals("15", shown(activity, R.id.sp_sub_frame));
        assertEquals("commonly", shown(activity, R.id.sp_sub_definition));
        assertTrue(((CheckBox) activity.findViewById(R.id.ck_main_voice)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.ck_sub_video)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ck_h264).getVisibility());

        activity.findViewById(R.id.ck_main_voice).performClick();
        activity.findViewById(R.id.ck_h264).performClick();
        ((Spinner) activity.findViewById(R.id.sp_main_definition)).setSelection(5);
        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The stored main stream has audio off from the click and quality 6; the SmartH264 click
        // is saved as true.
        JSONObject main = TestState.device("sn1").getJSONObject("configs").getJSONArray("Simplify.Encode").getJSONObject(0).getJSONObject("MainFormat");
        assertFalse(main.getBooleanValue("AudioEnable"));
        assertEquals(6, main.getJSONObject("Video").getIntValue("Quality"));
        assertTrue(TestState.device("sn1").getJSONObject("configs").getJSONArray("AVEnc.SmartH264").getJSONObject(0).getBooleanValue("SmartH264"));
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** Power for 720P at 25 and D1 at 15 fps. */
    static final String POWER = "0x01BC6000";

    @Test
    public void listsStayWithinThePowerAndAMainChangeKeepsTheSubStreamValid() {
        // Main 720P at 15 and sub D1 at 25, under POWER.
        FunSDK.loadState(state("PAL", "720P", 15, "D1", 25, POWER));
        DevEncodeSettingActivity activity = open();
        // 1080P is encodable but does not fit the power at 15 fps; the frame rates stop at PAL's 25.
        assertEquals("720P", touch(activity, R.id.sp_main_resolution));
        // The frame list holds 25 entries, PAL's limit, while the current 15 stays selected.
        assertEquals(25, touch(activity, R.id.sp_main_frame).split(",").length);
        assertEquals("15", shown(activity, R.id.sp_main_frame));

        // 720P at 25 leaves the power of D1 at 15 fps: the sub stream takes the cheapest that fits at 25.
        choose(activity, R.id.sp_main_frame, "25");
        assertEquals("D1,CIF,QVGA", touch(activity, R.id.sp_sub_resolution));
        assertEquals("CIF", shown(activity, R.id.sp_sub_resolution));
        assertEquals("25", shown(activity, R.id.sp_sub_frame));
        // A sub resolution that does not fit at 25 lowers its frame rate until it does.
        choose(activity, R.id.sp_sub_resolution, "D1");
        // From 25 the rate drops to 15, the pairing named by POWER.
        assertEquals("15", shown(activity, R.id.sp_sub_frame));

        // A sub stream that still fits is kept.
        FunSDK.loadState(state("PAL", "720P", 15, "QVGA", 25, POWER));
        activity = open();
        // The list is built by a touch before the choice, as in the first part.
        touch(activity, R.id.sp_main_frame);
        choose(activity, R.id.sp_main_frame, "25");
        assertEquals("QVGA", shown(activity, R.id.sp_sub_resolution));

        // The main stream alone over the power leaves nothing for the sub stream.
        FunSDK.loadState(state("PAL", "1080P", 25, "QVGA", 25, POWER));
        activity = open();
        touch(activity, R.id.sp_sub_frame);
        // It is the touch on the sub frame list that reports the shortage, as a toast.
        assertEquals("EE_DVR_NOPOWER", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ntscAllowsThirtyFramesAndTheFormatIsKept() {
        // NTSC with both streams at 30, under the larger power.
        FunSDK.loadState(state("NTSC", "720P", 30, "D1", 30, "0x03B1B400"));
        DevEncodeSettingActivity activity = open();
        assertEquals("30", shown(activity, R.id.sp_main_frame));
        assertEquals("30", shown(activity, R.id.sp_sub_frame));
        assertTrue(touch(activity, R.id.sp_main_frame).endsWith(",29,30"));
        // The format read from the device is stored under the serial number followed by
        // VideoFormat.
        assertEquals("NTSC", PreferenceHelper.getInstance(activity).getString("sn1VideoFormat", ""));

        // A format kept as PAL caps them at 25 without asking the device.
        PreferenceHelper.getInstance(activity).putString("sn1VideoFormat", "PAL");
        // The device still says NTSC, so the cap to 25 here comes from the stored preference
        // alone.
        activity = open();
        assertEquals("25", shown(activity, R.id.sp_main_frame));
        assertEquals("25", shown(activity, R.id.sp_sub_frame));
    }

    @Test
    public void aRecordersDigitalChannelUsesItsDigitalConfigs() {
        // The recorder does not tell its local inputs: channel 1 is its digital channel 1.
        AppSession.getInstance().channel = 1;
        // Main 720P at 20, sub stream off at CIF 10. The same string is the expected config when a
        // save writes nothing.
        String video = "{\"MainFormat\":{\"AudioEnable\":false,\"Video\":{\"Resolution\":\"720P\",\"FPS\":20,\"Quality\":4}},"
                + "\"ExtraFormat\":{\"VideoEnable\":false,\"Video\":{\"Resolution\":\"CIF\",\"FPS\":10,\"Quality\":2}}}";
        // Ability and encode settings come from the NetUse entries indexed [1]. No SmartH264
        // function is given, so the h264 switch is hidden.
        FunSDK.loadState("{\"devices\":[{\"sn\":\"sn1\",\"user\":\"admin\",\"password\":\"\",\"configs\":{"
                + "\"SystemInfo\":{\"SerialNo\":\"sn1\"},\"General.Location\":{\"VideoFormat\":\"PAL\"},"
                + "\"NetUse.DigitalAbility.[1]\":{\"EncodeEnable\":true,\"MaxEncodePowerPerChannel\":[\"" + POWER + "\"],"
                + "\"ImageSizePerChannel\":[\"0x00000800\"],\"ExImageSizePerChannelEx\":[[]],\"CombEncodeInfo\":[{\"ResolutionMask\":\"0x00000049\"}]},"
                + "\"NetUse.DigitalEncode.[1]\":" + video + "}}]}");
        DevEncodeSettingActivity activity = open();
        assertEquals("720P", shown(activity, R.id.sp_main_resolution));
        assertEquals("20", shown(activity, R.id.sp_main_frame));
        assertFalse(((CheckBox) activity.findViewById(R.id.ck_sub_video)).isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.ck_h264).getVisibility());

        // Sub video and audio are switched on and the resolution is left, so CIF is written back.
        activity.findViewById(R.id.ck_sub_video).performClick();
        activity.findViewById(R.id.ck_sub_voice).performClick();
        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject extra = TestState.config("sn1", "NetUse.DigitalEncode.[1]").getJSONObject("ExtraFormat");
        assertTrue(extra.getBooleanValue("VideoEnable"));
        assertTrue(extra.getBooleanValue("AudioEnable"));
        assertEquals("CIF", extra.getJSONObject("Video").getString("Resolution"));

        // A digital channel that does not encode offers nothing to change: a save sends nothing.
        FunSDK.loadState("{\"devices\":[{\"sn\":\"sn1\",\"user\":\"admin\",\"password\":\"\",\"configs\":{"
                + "\"SystemInfo\":{\"SerialNo\":\"sn1\"},\"General.Location\":{\"VideoFormat\":\"PAL\"},"
                + "\"NetUse.DigitalAbility.[1]\":{\"EncodeEnable\":false},\"NetUse.DigitalEncode.[1]\":" + video + "}}]}");
        activity = open();
        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The whole object is compared, so any field written by the save would fail this check.
        assertEquals(JSONObject.parseObject(video), TestState.config("sn1", "NetUse.DigitalEncode.[1]"));
    }
}
