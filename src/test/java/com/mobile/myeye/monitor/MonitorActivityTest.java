/*
 * Drives the live-view monitor screen under Robolectric against a fake device state loaded through
 * FunSDK.loadState, then checks both the widgets and the device configs written back through
 * TestState. load builds the JSON for one fisheye device, sn1. open adds the white-light config
 * and a split command, and start builds the activity and drains the main looper so queued SDK
 * callbacks have landed before any assertion. tap, choose and the looper idles after them run
 * click handlers and their follow-up messages synchronously. setUp points AppSession at sn1
 * channel 2, which every [2] config key and every preference key ending in sn12 relies on.
 */
package com.mobile.myeye.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import app.client.core.AppSession;
import app.util.PreferenceHelper;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.TestState;
import com.mobile.myeye.monitor.view.MonitorActivity;
import com.mobile.myeye.service.PIPService;
import com.xmeye.tabapro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {
    /**
     * White-light config for channel 2 in timing mode from 18:05 to 06:30, with motion trigger
     * level 3 for 30 s. It is a bare JSON member, so callers must join it with a comma after
     * another member, as open does.
     */
    static final String LIGHT = "\"Camera.WhiteLight.[2]\":{\"WorkMode\":\"Timing\",\"WorkPeriod\":{\"SHour\":18,\"SMinute\":5,\"EHour\":6,\"EMinute\":30},"
            + "\"MoveTrigLight\":{\"Level\":3,\"Duration\":30}}";

    /** A fisheye camera whose channel 2 has the given light; it splits its channels into one stream. */
    static void load(String light, String configs, String commands) {
        // Splices light inside the DigitalLightAbility object and appends configs and commands
        // directly after the last member, so non-empty configs and commands must start with a
        // comma. Empty strings leave the device without those entries. The password is empty, and
        // MultiChannel answers 2, matching the Split_Screen 2 label checked later.
        FunSDK.loadState("{\"devices\":[{\"sn\":\"sn1\",\"user\":\"admin\",\"password\":\"\",\"configs\":{"
                + "\"SystemInfo\":{\"SerialNo\":\"sn1\",\"HardWare\":\"IPC_FishEye_R2\",\"BuildTime\":\"2019-05-06 10:00:00\"},"
                + "\"Camera.Param.[2]\":{\"PictureFlip\":\"0x00000000\",\"PictureMirror\":\"0x00000000\"},"
                + "\"AVEnc.MultiChannelEncode\":{\"Enable\":true,\"Video\":{\"Resolution\":\"720P\",\"FPS\":15}},"
                + "\"General.Location\":{\"VideoFormat\":\"NTSC\"},"
                + "\"NetUse.DigitalLightAbility.[2]\":{" + light + "}" + configs + "},"
                + "\"commands\":{\"MultiChannel\":{\"MultiChannel\":2}" + commands + "}}]}");
    }

    /**
     * setup runs create, start and resume. Idling afterwards lets messages posted during startup,
     * such as SDK results and toasts, run before the caller asserts.
     */
    static MonitorActivity start() {
        MonitorActivity activity = Robolectric.buildActivity(MonitorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Each call reloads the whole device state, so a second open in one test starts from a fresh
     * device rather than the one the previous activity changed. Preferences are not reset, though.
     */
    static MonitorActivity open(String light) {
        load(light, "," + LIGHT, ",\"OPMultiChannelSplit\":{\"Channel\":[2]}");
        return start();
    }

    static String text(MonitorActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns -1 when the key was never written, so a 0 from this helper means the activity stored
     * 0, not that it skipped the key.
     */
    static int pref(MonitorActivity activity, String key) {
        return PreferenceHelper.getInstance(activity).getInt(key, -1);
    }

    /**
     * Sends a down event before the click, then wraps performClick in pressed true and false. The
     * idle lets the handler's posted work and config writes finish before the caller asserts.
     */
    static void tap(MonitorActivity activity, int id) {
        View view = activity.findViewById(id);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The down event comes before setSelection, and the idle lets any posted selection callback
     * and the resulting config save run before assertions.
     */
    static void choose(MonitorActivity activity, int id, int position) {
        Spinner spinner = (Spinner) activity.findViewById(id);
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads one string field of the saved white-light config for sn1 channel 2, for example
     * WorkMode.
     */
    static String light(String key) {
        return TestState.config("sn1", "Camera.WhiteLight.[2]").getString(key);
    }

    @Before
    public void setUp() {
        AppSession.getInstance().devId = "sn1";
        AppSession.getInstance().channel = 2;
    }

    @Test
    public void showsWhatTheDeviceTellsAndSwitchesFlipAndResolution() {
        // Flip, resolution, format and split labels come from the configs in load: 720P is shown
        // as HD, General.Location gives NTSC and MultiChannel 2 gives the split count.
        MonitorActivity activity = open("\"SupportCameraWhiteLight\":true");
        View flip = activity.findViewById(R.id.fl_reversal);
        assertEquals(View.VISIBLE, flip.getVisibility());
        assertEquals(R.drawable.btn_tool_reversal, shadowOf(flip.getBackground()).getCreatedFromResId());
        assertEquals("HD", text(activity, R.id.tv_hd));
        assertEquals("NTSC", text(activity, R.id.tv_video_format));
        assertEquals("Split_Screen 2", text(activity, R.id.tv_split));
        // A fisheye that dewarps in its firmware: no dewarp tool.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_dewarp).getVisibility());
        // The flag is stored under the serial number followed by is_no_correct, so another device
        // keeps its own value.
        assertEquals(1, pref(activity, "sn1is_no_correct"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_white_light).getVisibility());

        // Tapping HD switches the label to SD and writes D1 into the encode config. Tapping flip
        // turns PictureFlip from 0x00000000 into 0x00000001.
        tap(activity, R.id.tv_hd);
        assertEquals("SD", text(activity, R.id.tv_hd));
        assertEquals("D1", TestState.config("sn1", "AVEnc.MultiChannelEncode").getJSONObject("Video").getString("Resolution"));
        tap(activity, R.id.fl_reversal);
        assertEquals("0x00000001", TestState.config("sn1", "Camera.Param.[2]").getString("PictureFlip"));
    }

    @Test
    public void theWhiteLightPanelShowsTheModeAndSavesEachChange() {
        // SupportDoubleLightBulb is what makes the motion mode button appear; the plain light in
        // theChannelsLightSupportIsKeptPerChannel hides it.
        MonitorActivity activity = open("\"SupportCameraWhiteLight\":true,\"SupportDoubleLightBulb\":true");
        tap(activity, R.id.tv_white_light);
        RadioGroup modes = (RadioGroup) activity.findViewById(R.id.switch_white_light_radio_group);
        // LIGHT's Timing mode checks the timing button, and its SHour 18, SMinute 5, EHour 6 and
        // EMinute 30 are shown zero-padded as 18:05 and 06:30.
        assertEquals(R.id.switch_timing_white_light, modes.getCheckedRadioButtonId());
        assertEquals("18:05", text(activity, R.id.open_setting_text_white_light));
        assertEquals("06:30", text(activity, R.id.close_setting_text_white_light));
        // A double bulb also lights on motion.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.switch_intelligent_white_light).getVisibility());

        // Picking 7:00 and confirming updates both the label and SHour in the saved config. The
        // idle is needed so the dialog listener's save finishes before the check.
        tap(activity, R.id.setting_open_time_rl_white_light);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("07:00", text(activity, R.id.open_setting_text_white_light));
        assertEquals(7, TestState.config("sn1", "Camera.WhiteLight.[2]").getJSONObject("WorkPeriod").getIntValue("SHour"));

        // Keep-open mode saves KeepOpen and hides the time setting rows, which only timing mode
        // uses.
        tap(activity, R.id.switch_open_white_light);
        assertEquals("KeepOpen", light("WorkMode"));
        assertEquals(View.GONE, activity.findViewById(R.id.time_setting).getVisibility());

        // Level 3 shows the middle sensitivity, 30 s the third duration.
        tap(activity, R.id.switch_intelligent_white_light);
        assertEquals("Intelligent", light("WorkMode"));
        assertEquals(1, ((Spinner) activity.findViewById(R.id.setting_intelligent_sensitivity)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) activity.findViewById(R.id.setting_Intelligent_duration)).getSelectedItemPosition());
        // Level 3 sits at position 1 and level 5 at position 2, so the sensitivity list steps by
        // two. Duration position 2 is 30 s and position 5 is 120 s.
        choose(activity, R.id.setting_intelligent_sensitivity, 2);
        choose(activity, R.id.setting_Intelligent_duration, 5);
        assertEquals(5, TestState.config("sn1", "Camera.WhiteLight.[2]").getJSONObject("MoveTrigLight").getIntValue("Level"));
        assertEquals(120, TestState.config("sn1", "Camera.WhiteLight.[2]").getJSONObject("MoveTrigLight").getIntValue("Duration"));
    }

    @Test
    public void pipOpensTheFloatingWindowOnceAllowedAndTheLiveViewClosesIt() {
        MonitorActivity activity = open("\"SupportCameraWhiteLight\":true");
        // Opening the live view stops any running PIP service first.
        assertEquals(PIPService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        // Without overlay permission, the PIP button only sends the user to the overlay permission
        // screen and starts no service. Once ShadowSettings allows overlays, the same click starts
        // PIPService.
        activity.findViewById(R.id.tv_pip).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.tv_pip).performClick();
        assertEquals(PIPService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theChannelsLightSupportIsKeptPerChannel() {
        MonitorActivity activity = open("\"SupportCameraWhiteLight\":true");
        // Support is stored per device and channel under support_white_light, then the serial,
        // then the channel; here that is sn12.
        assertEquals(1, pref(activity, "support_white_lightsn12"));
        tap(activity, R.id.tv_white_light);
        // A plain white light: no motion mode.
        assertEquals(View.GONE, activity.findViewById(R.id.switch_intelligent_white_light).getVisibility());

        // With a music bulb the support is stored under support_music_light, and the first light
        // device gets no setting view.
        activity = open("\"SupportCameraWhiteLight\":true,\"SupportMusicLightBulb\":true");
        assertEquals(1, pref(activity, "support_music_lightsn12"));
        assertNull(activity.lightDevices[0].settingView);

        activity = open("\"SupportCameraWhiteLight\":false");
        // false hides the white light button entirely.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_white_light).getVisibility());
        // Switching to channel 1 writes 0 under sn11, while sn12 keeps the 1 written by earlier
        // opens in this test. One channel's support therefore never overwrites another's.
        AppSession.getInstance().channel = 1;
        activity = open("\"SupportCameraWhiteLight\":true");
        assertEquals(0, pref(activity, "support_white_lightsn11"));
        assertEquals(1, pref(activity, "support_white_lightsn12"));
    }

    @Test
    public void aRefusedSplitScreenCountIsAskedOnlyOnceMore() {
        MonitorActivity activity = open("\"SupportCameraWhiteLight\":true");
        // The device no longer answers MultiChannel.
        FunSDK.loadState("{\"devices\":[{\"sn\":\"sn1\",\"user\":\"admin\",\"password\":\"\"}]}");
        // Clearing multiChannel, then delivering a result for MultiChannel with a negative arg1,
        // makes the presenter handle a refused request. Because the reloaded state has no
        // MultiChannel command, any re-request is refused again.
        activity.multiChannel = null;
        Message refused = Message.obtain();
        refused.what = 5131;
        refused.arg1 = -11406;
        MsgContent ex = new MsgContent();
        ex.str = "MultiChannel";
        activity.presenter.OnFunSDKResult(refused, ex);
        // At most ten tasks are run. If each refusal kept asking again, the queue would never
        // drain and the isIdle assertion would fail, so this passes only when the retry stops.
        for (int i = 0; i < 10 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void aRefusedSplitTellsWhy() {
        // No extra configs, only the split command. DevSetLocalPwd stores a wrong password, so
        // starting shows the password error toast and records sn1 in deviceErrors.
        load("\"SupportCameraWhiteLight\":true", "", ",\"OPMultiChannelSplit\":{\"Channel\":[2]}");
        FunSDK.DevSetLocalPwd("sn1", "admin", "wrong");
        start();
        assertEquals("EE_DVR_PASSWORD_NOT_VALID", ShadowToast.getTextOfLatestToast());
        assertTrue(AppSession.getInstance().deviceErrors.contains("sn1"));

        // An unknown user name instead gives the user-not-exist error.
        FunSDK.DevSetLocalPwd("sn1", "guest", "");
        start();
        assertEquals("EE_DVR_LOGIN_USER_NOEXIST", ShadowToast.getTextOfLatestToast());

        // A device without the split: the live view fails to load and asks for no encoding.
        load("\"SupportCameraWhiteLight\":true", "", "");
        // With no split command the load fails, and the HD button stays hidden.
        MonitorActivity activity = start();
        assertEquals("Load_Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_hd).getVisibility());
    }
}
