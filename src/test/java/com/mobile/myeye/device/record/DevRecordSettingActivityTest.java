/*
 * Tests the recording page, which shows either the main stream's Record or the sub stream's
 * ExtRecord config, or both apart, depending on the AbilityPram the device reports. open loads a
 * camera with both configs, builds the page and drains the main looper. text flattens a view into
 * a comparable string, and saved presses save and returns a stored config. Tests change spinners
 * and seek bars, save, then check the mode, pre-record, packet length and how each day's masks and
 * time sections are rewritten.
 */
package com.mobile.myeye.device.record;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.client.core.AppSession;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.TestState;
import com.mobile.myeye.device.record.view.DevRecordSettingActivity;
import com.xmeye.tabapro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevRecordSettingActivityTest {

    /**
     * Builds one record config for seven days, each with two masks and two time sections. The
     * first section covers 08:00 to 18:00 with mask 0x00000001, and the second the whole day with
     * mask 0; the saved masks and sections are compared against these.
     */
    static String record(String mode, int preRecord, int packetLength) {
        String days = "";
        String sections = "";
        for (int day = 0; day < 7; day++) {
            days += (day == 0 ? "" : ",") + "[\"0x00000001\",\"0x00000000\"]";
            sections += (day == 0 ? "" : ",") + "[\"1 08:00:00-18:00:00\",\"0 00:00:00-24:00:00\"]";
        }
        return "{\"PreRecord\":" + preRecord + ",\"PacketLength\":" + packetLength + ",\"RecordMode\":\"" + mode
                + "\",\"Mask\":[" + days + "],\"TimeSection\":[" + sections + "]}";
    }

    /** A camera whose channel 0 records the main stream (Record) and the sub stream (ExtRecord). */
    static DevRecordSettingActivity open(String ability, String subMode) {
        // Main is always ConfigRecord with pre-record 5 and packets of 60, and sub is subMode with
        // 3 and 10. ability becomes AbilityPram, which decides whether the streams share one set
        // of controls or the sub stream gets its own.
        FunSDK.loadState("{\"devices\":[{\"sn\":\"sn1\",\"user\":\"admin\",\"password\":\"\",\"configs\":{"
                + "\"SupportExtRecord\":{\"AbilityPram\":\"" + ability + "\"},"
                + "\"Record.[0]\":" + record("ConfigRecord", 5, 60) + ",\"ExtRecord.[0]\":" + record(subMode, 3, 10) + "}}]}");
        DevRecordSettingActivity activity = Robolectric.buildActivity(DevRecordSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String text(DevRecordSettingActivity activity, int id) {
        View view = activity.findViewById(id);
        // A spinner becomes its items separated by spaces, with "*" before the selected one, e.g.
        // "*Main_stream Sub_stream". A SeekBar gives its progress, and any other view is cast to
        // TextView.
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            String items = "";
            for (int i = 0; i < spinner.getCount(); i++) {
                items += (i == spinner.getSelectedItemPosition() ? "*" : "") + spinner.getItemAtPosition(i) + " ";
            }
            return items.trim();
        }
        return view instanceof SeekBar ? String.valueOf(((SeekBar) view).getProgress()) : ((TextView) view).getText().toString();
    }

    static JSONObject saved(DevRecordSettingActivity activity, String name) {
        // Saves, drains the looper so the writes land, and returns the named config as now stored.
        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return TestState.config("sn1", name);
    }

    @Before
    public void setUp() {
        AppSession.getInstance().devId = "sn1";
        AppSession.getInstance().channel = 0;
    }

    @Test
    public void showsTheMainRecordingAndSavesItsModeAndPacketLength() {
        DevRecordSettingActivity activity = open("0x00000001", "ClosedRecord");
        // With main in ConfigRecord and sub in ClosedRecord, the main stream is the one selected
        // and shown.
        assertEquals("*Main_stream Sub_stream", text(activity, R.id.sp_dev_video_setting_recording));
        assertEquals("ManualRecord ClosedRecord *ConfigRecord", text(activity, R.id.sp_record_mode));
        assertEquals("5", text(activity, R.id.st_0_iPreRecord));
        assertEquals("5Second", text(activity, R.id.st_0_iPreRecord_tv));
        assertEquals("60Minite", text(activity, R.id.st_4_iPacketLength_tv));

        ((Spinner) activity.findViewById(R.id.sp_record_mode)).setSelection(0);
        ((SeekBar) activity.findViewById(R.id.st_4_iPacketLength)).setProgress(30);
        ((SeekBar) activity.findViewById(R.id.st_0_iPreRecord)).setProgress(0);
        // ManualRecord from position 0 and the values 30 and 0 are saved as set.
        JSONObject main = saved(activity, "Record.[0]");
        assertEquals("ManualRecord", main.getString("RecordMode"));
        assertEquals(30, main.getIntValue("PacketLength"));
        assertEquals(0, main.getIntValue("PreRecord"));
        // Each day's first section becomes the whole day, its mask all record types.
        assertEquals("0x00000007", main.getJSONArray("Mask").getJSONArray(6).getString(0));
        // The 08:00-18:00 section widens to the whole day and keeps its leading 1, while the
        // second section stays as loaded.
        assertEquals("1 00:00:00-24:00:00", main.getJSONArray("TimeSection").getJSONArray(6).getString(0));
        assertEquals("0 00:00:00-24:00:00", main.getJSONArray("TimeSection").getJSONArray(6).getString(1));
    }

    @Test
    public void aRecordingSubStreamIsShownAndTheMainOneClosed() {
        DevRecordSettingActivity activity = open("0x00000001", "ConfigRecord");
        assertEquals("Main_stream *Sub_stream", text(activity, R.id.sp_dev_video_setting_recording));
        // Sub in ConfigRecord makes the sub stream the shown one, with its own 3 and 10.
        assertEquals("3", text(activity, R.id.st_0_iPreRecord));
        assertEquals("10", text(activity, R.id.st_4_iPacketLength));

        // A packet is at least a minute long.
        ((SeekBar) activity.findViewById(R.id.st_4_iPacketLength)).setProgress(0);
        assertEquals("1Minite", text(activity, R.id.st_4_iPacketLength_tv));
        JSONObject sub = saved(activity, "ExtRecord.[0]");
        assertEquals(1, sub.getIntValue("PacketLength"));
        assertEquals("ConfigRecord", sub.getString("RecordMode"));
        // Config recording records on detection and alarm alone.
        assertEquals("0x00000006", sub.getJSONArray("Mask").getJSONArray(0).getString(0));
        // Saving the sub stream writes ClosedRecord into the main stream's config.
        assertEquals("ClosedRecord", TestState.config("sn1", "Record.[0]").getString("RecordMode"));
    }

    @Test
    public void aDeviceRecordingTheStreamsApartShowsTheSubStreamsOwnSettings() {
        // AbilityPram 0x00000002 leaves only Main_stream in the spinner and gives the sub stream
        // its own pre-record and mode views.
        DevRecordSettingActivity activity = open("0x00000002", "ManualRecord");
        assertEquals("*Main_stream", text(activity, R.id.sp_dev_video_setting_recording));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_sub_record).getVisibility());
        assertEquals("3", text(activity, R.id.st_sub_0_iPreRecord));
        assertEquals("*ManualRecord ClosedRecord ConfigRecord", text(activity, R.id.sp_sub_record_mode));

        ((SeekBar) activity.findViewById(R.id.st_sub_0_iPreRecord)).setProgress(8);
        ((Spinner) activity.findViewById(R.id.sp_sub_record_mode)).setSelection(1);
        JSONObject sub = saved(activity, "ExtRecord.[0]");
        assertEquals(8, sub.getIntValue("PreRecord"));
        assertEquals("ClosedRecord", sub.getString("RecordMode"));
        // The main config keeps ConfigRecord here, unlike the shared layout, where saving the sub
        // stream closed it.
        assertEquals("ConfigRecord", TestState.config("sn1", "Record.[0]").getString("RecordMode"));
    }
}
