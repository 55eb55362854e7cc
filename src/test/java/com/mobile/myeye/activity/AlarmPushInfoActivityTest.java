/*
 * Tests AlarmPushInfoActivity against a simulated device holding three alarms: one 48 hours old
 * with a picture and a video, one an hour old with neither, and one ten days old. Only the last
 * seven days are listed, newest first, so the list has two rows. The tests check each row's text,
 * buttons and thumbnail, the picture view, sharing and playback, and that a failed query shows the
 * empty tip. Each test loads its own state and clears the session and FileProvider cache, and
 * restores the shared state file afterwards.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.client.core.AppSession;

import com.lib.FunSDK;
import com.xmeye.tabapro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AlarmPushInfoActivityTest {
    static final long HOUR = 3600_000L;

    /**
     * Formats a time that far before now, in the same text form as the alarms' start times.
     */
    static String ago(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - ms));
    }

    /**
     * Kept so the test can compare the newest row's date and time with it.
     */
    String newestTime = ago(HOUR);

    @Before
    public void arrange() throws Exception {
        com.mobile.myeye.TestFileProvider.reset();
        // The 240-hour alarm is ten days old, outside the seven-day range, which is why only two
        // rows are expected.
        FunSDK.loadState("{\"devices\":[{\"sn\":\"cam1\",\"name\":\"Door\",\"online\":true,\"alarms\":["
                + "{\"ID\":1,\"StartTime\":\"" + ago(48 * HOUR) + "\",\"Channel\":0,\"Event\":\"VideoMotion\",\"PicSize\":2048,\"VideoInfo\":true},"
                + "{\"ID\":2,\"StartTime\":\"" + newestTime + "\",\"Channel\":1,\"Event\":\"HumanDetect\",\"PicSize\":0,\"VideoInfo\":false},"
                + "{\"ID\":3,\"StartTime\":\"" + ago(240 * HOUR) + "\",\"Channel\":0,\"Event\":\"VideoMotion\",\"PicSize\":2048,\"VideoInfo\":true}]}]}");
        AppSession.getInstance().devId = "cam1";
    }

    @After
    public void restore() {
        // Clears the session singleton so the device id set here does not reach other tests.
        AppSession.instance = null;
        FunSDK.loadStateFile(System.getProperty("funsdk.state"));
    }

    static AlarmPushInfoActivity open() {
        AlarmPushInfoActivity activity = Robolectric.buildActivity(AlarmPushInfoActivity.class).setup().get();
        // Draining the main looper lets the query's result reach the list before the test reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static View row(AlarmPushInfoActivity activity, int position) {
        // Only works for rows that have been laid out; otherwise the holder is null.
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheLastSevenDaysNewestFirstWithTheirButtonsAndThumbnails() {
        AlarmPushInfoActivity activity = open();
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals(View.GONE, activity.emptyTip.getVisibility());

        View newest = row(activity, 0);
        String[] when = newestTime.split(" ");
        assertEquals(when[0], text(newest, R.id.tv_item_alarm_push_info_Date));
        assertEquals(when[1], text(newest, R.id.tv_item_alarm_push_info_time));
        // The device's channel 1 is shown as Channel:2, so channels are shown counting from 1.
        assertEquals("Channel:2", text(newest, R.id.tv_item_alarm_push_info_chn));
        assertEquals("Human_Detect", text(newest, R.id.tv_item_alarm_push_info_event));
        // The alarm with no picture size and no video hides both buttons and keeps the default
        // thumbnail.
        assertEquals(View.INVISIBLE, newest.findViewById(R.id.btn_item_alarm_push_info_look_record).getVisibility());
        assertEquals(View.INVISIBLE, newest.findViewById(R.id.btn_item_alarm_push_info_share).getVisibility());
        ImageView thumb = (ImageView) newest.findViewById(R.id.iv_item_alarm_push_info_thumb);
        assertEquals(R.drawable.default_thumb_logo, shadowOf(thumb.getDrawable()).getCreatedFromResId());

        View older = row(activity, 1);
        assertEquals("Channel:1", text(older, R.id.tv_item_alarm_push_info_chn));
        assertEquals(View.VISIBLE, older.findViewById(R.id.btn_item_alarm_push_info_look_record).getVisibility());
        assertEquals(View.VISIBLE, older.findViewById(R.id.btn_item_alarm_push_info_share).getVisibility());
        thumb = (ImageView) older.findViewById(R.id.iv_item_alarm_push_info_thumb);
        // The older alarm has a picture and video, so both buttons show and its thumbnail is not
        // the default.
        assertNotEquals(R.drawable.default_thumb_logo, shadowOf(thumb.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rowShowsThePictureShareSendsItAndLookRecordPlaysFromTheAlarm() {
        AlarmPushInfoActivity activity = open();
        // A row tapped before the changed list is laid out again has no position: the tap is dropped.
        View stale = row(activity, 1);
        // After notifyDataSetChanged the old row view has no adapter position until the list is
        // laid out again.
        activity.adapter.notifyDataSetChanged();
        stale.performClick();
        assertEquals(View.GONE, activity.pictureView.getVisibility());
        // Idling lays the list out again, so the rows fetched below are current.
        shadowOf(Looper.getMainLooper()).idle();

        row(activity, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.pictureView.getVisibility());
        assertTrue(activity.pictureView.getDrawable() != null);

        row(activity, 1).findViewById(R.id.btn_item_alarm_push_info_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share goes out inside a chooser, so the send intent is read from its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.xmeye.tabapro.fileprovider", picture.getAuthority());
        // The picture is shared through the app's FileProvider authority.
        assertTrue(picture.getPath().endsWith("cam1_1_2.jpg"));

        row(activity, 1).findViewById(R.id.btn_item_alarm_push_info_look_record).performClick();
        Intent playback = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mobile.myeye.activity.PlaybackActivity", playback.getComponent().getClassName());
        // Playback starts at the start time of the alarm at position 1 of the query's list.
        assertEquals(activity.query.getAlarms().get(1).getStartTime(), playback.getStringExtra("time"));
    }

    @Test
    public void aFailedQueryLeavesTheListEmptyWithTheTip() {
        AlarmPushInfoActivity activity = open();
        // A serial the simulated SDK does not know makes the query fail.
        activity.query.setSerialNo("unknown");
        activity.query.queryAlarms();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.adapter.getItemCount());
        assertEquals(View.VISIBLE, activity.emptyTip.getVisibility());
    }
}
