/*
 * Exercises the playback screen against a loaded state with two devices: SN1 with two channels and
 * five records, four of them on channel 0, and SN2 with one record. Each test opens the screen
 * with a time extra and idles so the SDK replies run. It then reads the presenter's TimeAxisData,
 * the player handles and the file list to follow seeking, zoom, login prompts, channel choice and
 * downloads. setUp mirrors both devices in AppSession, which the device list reads.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.client.core.AppSession;
import app.timeline.TimeAxisData;
import app.ui.dialog.LoadingDialog;
import app.util.ByteUtils;
import app.util.PreferenceHelper;
import app.util.StringUtils;

import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.xmeye.tabapro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

/**
 * The h900dp qualifier applies to every test; the zoom test relies on the time axis having a
 * non-zero width after layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class PlaybackActivityTest {
    /**
     * Record times are times of day within one day, and sizes feed the file list, where 20480
     * shows as 20.00MB.
     */
    static final String STATE = """
            {"devices": [
              {"sn": "SN1", "name": "Door", "user": "admin", "password": "", "channels": ["Door", "Yard"],
               "records": [
                 {"channel": 0, "begin": "2024-05-01 10:00:00", "end": "2024-05-01 10:15:00", "size": 20480},
                 {"channel": 0, "begin": "2024-05-01 14:30:00", "end": "2024-05-01 14:45:00", "size": 512},
                 {"channel": 0, "begin": "2024-05-01 16:00:00", "end": "2024-05-01 16:05:00", "size": 300},
                 {"channel": 0, "begin": "2024-05-01 18:00:00", "end": "2024-05-01 18:05:00", "size": 300},
                 {"channel": 1, "begin": "2024-05-01 08:00:00", "end": "2024-05-01 08:30:00", "size": 1024}]},
              {"sn": "SN2", "name": "Shop", "user": "admin", "password": "",
               "records": [{"channel": 0, "begin": "2024-05-01 09:00:00", "end": "2024-05-01 09:10:00", "size": 100}]}]}
            """;

    @Before
    public void setUp() {
        FunSDK.loadState(STATE);
        // AppSession is rebuilt for each test, and SN1 is made the current device before both
        // devices are listed.
        AppSession.instance = null;
        AppSession.getInstance().devId = "SN1";
        AppSession.getInstance().devices.add(device("SN1", true));
        AppSession.getInstance().devices.add(device("SN2", false));
    }

    /**
     * Builds a session entry with its serial and the admin login name written into its byte
     * fields, marked online; only SN1 gets a channel block, so SN2 shows no channels until the
     * list loads them.
     */
    static SDBDeviceInfo device(String serial, boolean withChannels) {
        SDBDeviceInfo device = new SDBDeviceInfo();
        ByteUtils.writeString(device.st_0_Devmac, serial);
        ByteUtils.writeString(device.st_4_loginName, "admin");
        device.isOnline = true;
        if (withChannels) {
            // parseChannelConfig(null) supplies a channel block whose first two title slots are
            // then filled, and nChnCount of 2 limits it to Door and Yard.
            device.setChannel(AppSession.getInstance().parseChannelConfig(null));
            ByteUtils.writeString(device.getChannel().st_channelTitle[0], "Door");
            ByteUtils.writeString(device.getChannel().st_channelTitle[1], "Yard");
            device.getChannel().nChnCount = 2;
        }
        return device;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles once after setup so the login and record-search replies have run before a test reads
     * anything.
     */
    static PlaybackActivity open(String time) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackActivity.class).putExtra("time", time);
        PlaybackActivity activity = Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Opens the calendar from its button, confirms the chosen day and idles so that day's records
     * are searched.
     */
    static void pickDate(PlaybackActivity activity, int year, int month, int day) {
        activity.findViewById(R.id.btn_playback_calendar).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so the calendar month is lowered by one.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void playsTheDayFromTheGivenTimeSkipsAndSeeks() {
        PlaybackActivity activity = open("2024-05-01 10:05:00");
        TimeAxisData data = activity.presenter.getPlaybackData();
        assertEquals("2024-05-01 10:05:00", activity.timeText.getText().toString());
        // Only SN1's channel 0 records count: four of the five, while the channel 1 record and
        // SN2's record are left out.
        assertEquals(4, data.records.size());
        // Each record holds its times as seconds from midnight: 10:00:00 is 10 × 3600 = 36000 and
        // 10:15:00 is 36900.
        assertArrayEquals(new int[]{36000, 36900, 1}, data.records.get(0));
        assertTrue(activity.playing);

        // The current time is read before each tap, and the skip lands 15 seconds after or before
        // it.
        long current = data.getCurrentTime();
        activity.findViewById(R.id.btn_playback_forward).performClick();
        idle();
        assertEquals(current + 15, data.getSelectedTime());
        current = data.getCurrentTime();
        activity.findViewById(R.id.btn_playback_back).performClick();
        idle();
        assertEquals(current - 15, data.getSelectedTime());

        activity.timeText.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Only hour and minute change; the day stays and the seconds become 00.
        picker.updateTime(14, 35);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2024-05-01 14:35:00", activity.timeText.getText().toString());

        // Play toggles playback off, and stop leaves the first player handle at 0.
        activity.findViewById(R.id.btn_playback_play).performClick();
        assertFalse(activity.playing);
        activity.findViewById(R.id.btn_playback_stop).performClick();
        assertEquals(0, activity.players[0]);
        activity.finish();
    }

    @Test
    public void zoomChangesTheScaleOfTheAxis() {
        PlaybackActivity activity = open("2024-05-01 10:05:00");
        // The axis must already be laid out to have the width the zoom scale is derived from.
        float width = activity.timeAxis.getWidth();
        assertTrue(width > 0);
        activity.findViewById(R.id.minutes).performClick();
        assertEquals(10, activity.presenter.getPlaybackData().scale);
        // With scale 10 the zoom scale is width / 24 / 60 / 10 × 15; a 1440-pixel axis gives 1 /
        // 10 × 15 = 1.5.
        assertEquals(width / 24 / 60 / 10 * 15, activity.presenter.getZoomScale(), 0.0001);
        activity.findViewById(R.id.hours).performClick();
        assertEquals(60, activity.presenter.getPlaybackData().scale);
        // With scale 60 it is width / 24 / 3600 × 15; the same 1440-pixel axis gives 1440 / 86400
        // × 15 = 0.25.
        assertEquals(width / 24 / 3600 * 15, activity.presenter.getZoomScale(), 0.0001);
        activity.finish();
    }

    @Test
    public void aDayWithoutRecordsShowsVideoNotFoundAndKeepsTheScale() {
        PlaybackActivity activity = open("2024-05-01 10:05:00");
        // The following day has no records in the state, so the search comes back empty.
        pickDate(activity, 2024, 5, 2);
        TimeAxisData data = activity.presenter.getPlaybackData();
        assertEquals("Video_Not_Found", ShadowToast.getTextOfLatestToast());
        assertTrue(data.records.isEmpty());
        assertFalse(data.hasData);
        assertEquals(0, activity.players[0]);
        // Zoom is ignored without data: the scale stays at 60.
        activity.findViewById(R.id.minutes).performClick();
        assertEquals(60, data.scale);
    }

    @Test
    public void loginDialogAsksAgainByErrorCode() {
        // A wrong stored password makes the opening login fail and raises a login dialog titled
        // with the error name.
        FunSDK.DevSetLocalPwd("SN1", "admin", "wrong");
        PlaybackActivity activity = open("2024-05-01 10:05:00");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("EE_DVR_PASSWORD_NOT_VALID", shadowOf(dialog).getTitle().toString());
        List<View> inputs = inputsOf(dialog);
        assertEquals("admin", ((EditText) inputs.get(0)).getText().toString());
        // For a wrong password the user field is filled with admin and locked.
        assertFalse(inputs.get(0).isEnabled());
        // Confirming the dialog as filled logs in, and the day's four records load.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(4, activity.presenter.getPlaybackData().records.size());

        // With this preference set to 1 for SN1, the dialog gets a neutral button that opens the
        // verify code screen for that device.
        PreferenceHelper.getInstance(activity).putInt("SN1QuestionORVerifyQRCode", 1);
        FunSDK.DevSetLocalPwd("SN1", "admin", "wrong");
        activity = open("2024-05-01 10:05:00");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        Intent reset = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckVerifyCodeActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("SN1", reset.getStringExtra("DevSN"));

        // An unknown user gives a different title, and the user field is left empty and editable.
        FunSDK.DevSetLocalPwd("SN1", "guest", "");
        activity = open("2024-05-01 10:05:00");
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("EE_DVR_LOGIN_USER_NOEXIST", shadowOf(dialog).getTitle().toString());
        assertTrue(inputsOf(dialog).get(0).isEnabled());
        assertEquals("", ((EditText) inputsOf(dialog).get(0)).getText().toString());
    }

    /**
     * Walks the dialog's views depth first, so the inputs come back in layout order and index 0 is
     * the user field.
     */
    static List<View> inputsOf(AlertDialog dialog) {
        List<View> inputs = new java.util.ArrayList<>();
        collect(dialog.getWindow().getDecorView(), inputs);
        return inputs;
    }

    /**
     * Stops at an EditText without looking inside it; any other group is searched child by child.
     */
    static void collect(View view, List<View> inputs) {
        if (view instanceof EditText) {
            inputs.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), inputs);
            }
        }
    }

    @Test
    public void playsTheChannelsPickedInTheDeviceList() {
        // The time 08:10 falls inside channel 1's only record, which the test later expects as the
        // first record.
        PlaybackActivity activity = open("2024-05-01 08:10:00");
        activity.findViewById(R.id.btn_playback_devices).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ExpandableListView list = (ExpandableListView) dialog.findViewById(R.id.elv_device_list);
        idle();
        // rows: SN1, Door, Yard, SN2 (no channels known yet)
        list.getChildAt(2).findViewById(R.id.channelselect).performClick();
        // Tapping SN2's select button and idling adds its channel row below it, at index 4.
        list.getChildAt(3).findViewById(R.id.device_list_select).performClick();
        idle();
        list.getChildAt(4).findViewById(R.id.channelselect).performClick();
        // The label counts the two channels now picked: Yard and SN2's single channel.
        assertEquals("Selected 2/32", ((TextView) dialog.findViewById(R.id.tv_device_list_selected)).getText().toString());

        // The edit button opens the menu dialog at once, with no loading dialog showing.
        list.getChildAt(0).findViewById(R.id.device_list_edit).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.client.core.dialog.MenuDialog);
        assertFalse(LoadingDialog.dialog != null && LoadingDialog.dialog.isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // Confirming plays each picked channel in its own window: window 0 plays SN1 channel 1
        // (Yard), and window 1 plays SN2.
        dialog.findViewById(R.id.tv_device_list_ok).performClick();
        idle();
        assertEquals(2, activity.windows.getChildCount());
        assertEquals("SN2", activity.presenter.getPlayInfos().get(1).getDevId());
        assertEquals(1, activity.presenter.getPlayInfos().get(0).channel);
        // The records now follow window 0's channel: 08:00 to 08:30 becomes 28800 to 30600
        // seconds.
        assertArrayEquals(new int[]{28800, 30600, 1}, activity.presenter.getPlaybackData().records.get(0));
        assertTrue(activity.players[0] != 0 && activity.players[1] != 0);

        activity.findViewById(R.id.btn_playback_devices).performClick();
        list = (ExpandableListView) ShadowDialog.getLatestDialog().findViewById(R.id.elv_device_list);
        idle();
        // Row 3 is SN2 again; the last menu entry removes it, leaving one group in the list and
        // one device in AppSession.
        list.getChildAt(3).findViewById(R.id.device_list_edit).performClick();
        ViewGroup menu = ((app.client.core.dialog.MenuDialog) ShadowDialog.getLatestDialog()).layout;
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        idle();
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(1, AppSession.getInstance().devices.size());
        activity.finish();
    }

    /**
     * Opens the file list panel within the activity and idles so its rows are built.
     */
    static ListView openFileList(PlaybackActivity activity) {
        activity.findViewById(R.id.btn_playback_file_list).performClick();
        ListView list = (ListView) activity.findViewById(R.id.lv_file_list);
        idle();
        return list;
    }

    /**
     * Reads which drawable resource the row's check icon was created from, which is how the tests
     * tell row states apart.
     */
    static int iconOf(ListView list, int row) {
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.iv_file_list_checked)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void downloadsTheCheckedFilesOfTheDay() {
        PlaybackActivity activity = open("2024-05-01 10:05:00");
        ListView list = openFileList(activity);
        // There is one row per channel-0 record of the day.
        assertEquals(4, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("2024/05/01", ((TextView) row.findViewById(R.id.tv_file_list_date)).getText().toString());
        assertEquals("10:00:00 ~ 10:15:00", ((TextView) row.findViewById(R.id.tv_file_list_time)).getText().toString());
        // The size 20480 is divided by 1024 twice over the 20480 shown, giving 20.00 with two
        // decimals and MB.
        assertEquals("20.00MB", ((TextView) row.findViewById(R.id.tv_file_list_size)).getText().toString());
        assertEquals(R.drawable.btn_unselected, iconOf(list, 0));

        activity.findViewById(R.id.tv_file_list_select_all).performClick();
        idle();
        assertEquals(R.drawable.btn_selected, iconOf(list, 3));
        // Tapping row 3 after select-all unchecks only that row.
        shadowOf(list).performItemClick(3);
        assertEquals(R.drawable.btn_unselected, iconOf(list, 3));
        activity.findViewById(R.id.tv_file_list_download).performClick();
        idle();

        // Entry 0 holds the files listed for the first window, in the same order as the rows.
        List<H264_DVR_FILE_DATA> files = activity.recordFiles.get(0);
        for (int i = 0; i < 3; i++) {
            // Each checked file is written to the download path built from the device key and the
            // file, and its row turns to the used icon.
            assertTrue(new File(StringUtils.getDownloadPath("n-SN1", files.get(i))).length() > 0);
            assertEquals(R.drawable.btn_selected_noused, iconOf(list, i));
        }
        // The unchecked last file is never downloaded.
        assertFalse(new File(StringUtils.getDownloadPath("n-SN1", files.get(3))).exists());
        assertEquals(100, ((ProgressBar) list.getChildAt(0).findViewById(R.id.progress_bar_h)).getProgress());
        activity.finish();
    }

    @Test
    public void fileRowsShowTheirDownloadState() throws Exception {
        PlaybackActivity activity = open("2024-05-01 10:05:00");
        List<H264_DVR_FILE_DATA> files = activity.recordFiles.get(0);
        // A file already on disk at the download path marks its row as done before the list opens.
        File local = new File(StringUtils.getDownloadPath("n-SN1", files.get(0)));
        local.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(local)) {
            writer.write("video");
        }
        // Download types are set before the list is built: -1 shows the downloading icon, 2 the
        // paused one, and 5 the unselected used icon.
        files.get(1).downloadType = -1;
        files.get(2).downloadType = 2;
        // A position of 150 shows as a full bar of 100, so the progress is capped.
        files.get(2).currentPos = 150;
        files.get(3).downloadType = 5;
        ListView list = openFileList(activity);
        assertEquals(R.drawable.btn_selected_noused, iconOf(list, 0));
        assertFalse(list.getChildAt(0).findViewById(R.id.iv_file_list_checked).isEnabled());
        assertEquals(R.drawable.btn_on_downloading, iconOf(list, 1));
        assertEquals(R.drawable.btn_on_pause, iconOf(list, 2));
        assertEquals(100, ((ProgressBar) list.getChildAt(2).findViewById(R.id.progress_bar_h)).getProgress());
        assertEquals(R.drawable.btn_unselected_noused, iconOf(list, 3));

        // Tapping a downloading row's check icon turns it back to unselected.
        list.getChildAt(1).findViewById(R.id.iv_file_list_checked).performClick();
        assertEquals(R.drawable.btn_unselected, iconOf(list, 1));

        // A scrolled list hands the downloaded file's row on to a queued file: its button answers again.
        files.get(1).downloadType = -1;
        // Row 0's view is disabled because its file exists; it is passed to getView as the view to
        // reuse for row 1.
        View recycled = list.getAdapter().getView(1, list.getChildAt(0), list);
        assertTrue(recycled.findViewById(R.id.iv_file_list_checked).isEnabled());
        activity.finish();
    }
}
