/*
 * This page holds the per-window arrays and maps, indexed by window. The presenter holds the
 * PlayInfos, frame cache, timers and time-axis data. searchRecords sends DevFindFile, and reply
 * 5101 is unpacked into structs, stored, turned into a minute map and handed to the presenter,
 * which calls back onRecordFound or retrySearch. play starts MediaPlayByTime from the selected
 * second. Seeking, pausing, stopping and changing the date all work through players[] and the
 * timers. showQueryResult resizes every per-window structure together when the chosen devices and
 * channels change.
 */
package com.mobile.myeye.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.client.core.AppSession;
import app.playback.presenter.PlaybackPresenter;
import app.playback.view.PlaybackCallback;
import app.timeline.TimeAxisData;
import app.timeline.TimeAxisView;
import app.ui.base.BaseActivity;
import app.ui.dialog.ErrorHandler;
import app.ui.dialog.LoadingDialog;
import app.util.ByteUtils;
import app.widget.PlaybackToolbar;
import app.widget.picker.DateSelectDialog;
import app.widget.picker.TimeSelectDialog;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.mobile.myeye.dialog.DeviceListDialog;
import com.mobile.myeye.entity.PlayInfo;
import com.mobile.myeye.fragment.PlayBackByFileFragment;
import com.mobile.myeye.widget.HorizontalListView;
import com.mobile.myeye.widget.NewMultiWinLayout;
import com.xmeye.tabapro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Playback by time of the session's device and channel (extra "time", "yyyy-MM-dd HH:mm:ss", picks
 * the moment, as from an alarm). Each window searches the day's records (seq 10000 + window), shows
 * them on the time axis and plays from the selected time; the presenter turns the controls into
 * the calls below.
 */
public class PlaybackActivity extends BaseActivity implements PlaybackCallback {
    public PlaybackPresenter presenter;
    public NewMultiWinLayout windows;
    public HorizontalListView channelList;
    public TimeAxisView timeAxis;
    public TextView timeText;
    public ImageView playButton;
    public View controls;
    public View fileListLayout;
    public PlayBackByFileFragment fileListFragment;
    /**
     * Index of the selected window. Its player drives the timer text, the time axis and the file
     * list, and searchRecords falls back to it.
     */
    public int currentWindow;
    /** Player handle of each window, 0 when it plays nothing. */
    public int[] players = new int[1];
    /** Second of the day each window's player went from; its timer counts on from there. */
    public long[] playStarts = new long[1];
    /**
     * True while playing and false when paused or stopped. togglePlay flips it, and the back key
     * asks for confirmation while it is true.
     */
    public boolean playing;
    /** The day's record files of each window. */
    public Map<Integer, List<H264_DVR_FILE_DATA>> recordFiles = new HashMap<>();
    /** Searches already tried again after finding nothing. */
    public Set<Integer> retried = new HashSet<>();

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_playback);
        // Registered before any search or player uses sdkId, so their replies come back to
        // OnFunSDKResult.
        registerSdkId();
        // The "time" extra goes to the presenter, whose calendar and start time are read below.
        presenter = new PlaybackPresenter(getIntent().getStringExtra("time"), this);
        presenter.initHandler();
        windows = (NewMultiWinLayout) findViewById(R.id.playback_windows);
        windows.setOnWindowListener(presenter);
        // One window to start with, matching the one-slot players and playStarts arrays.
        windows.setWindowCount(1);
        channelList = (HorizontalListView) findViewById(R.id.playback_channels);
        channelList.setOnItemSelectedListener(presenter);
        ((PlaybackToolbar) findViewById(R.id.playback_toolbar)).setOnToolbarListener(presenter);
        timeAxis = (TimeAxisView) findViewById(R.id.playback_time_axis);
        timeAxis.setData(presenter.getPlaybackData(), presenter);
        ((RadioGroup) findViewById(R.id.rg_playback_zoom)).setOnCheckedChangeListener(presenter);
        timeText = (TextView) findViewById(R.id.tv_playback_time);
        playButton = (ImageView) findViewById(R.id.btn_playback_play);
        controls = findViewById(R.id.ll_playback_controls);
        fileListLayout = findViewById(R.id.fl_playback_file_list);
        for (int id : new int[]{R.id.tv_playback_time, R.id.btn_playback_devices, R.id.btn_playback_play,
                R.id.btn_playback_stop, R.id.btn_playback_back, R.id.btn_playback_forward}) {
            findViewById(id).setOnClickListener(this);
        }
        Calendar calendar = presenter.getCalendar();
        // Only a passed time moves the axis. For example, 14:05:30 gives 14*3600 + 5*60 + 30 =
        // 50730.
        if (presenter.getStartTime() != null) {
            presenter.getPlaybackData().setSelectedTime(calendar.get(Calendar.HOUR_OF_DAY) * 3600
                    + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND));
        }
        // Selecting window 0 first sets the session device and channel and the axis data. The
        // channel list and the searches then build on them.
        selectWindow(0, true);
        onPlaybackRefresh();
        searchAll();
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.tv_playback_time) {
            // The presenter is the dialog's listener, so the chosen second comes back through it.
            new TimeSelectDialog(this, presenter.getPlaybackData().getSelectedTime(), presenter).show();
        } else if (id == R.id.btn_playback_devices) {
            new DeviceListDialog(this, AppSession.getInstance().devices, presenter).show();
        } else if (id == R.id.btn_playback_play) {
            presenter.onPlayClick();
        } else if (id == R.id.btn_playback_stop) {
            presenter.onStopClick();
        } else if (id == R.id.btn_playback_back || id == R.id.btn_playback_forward) {
            presenter.skip(id == R.id.btn_playback_forward);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5101: // record search: arg1 files, pData their structs
                if (msg.arg1 < 0) {
                    // A failed search closes the loading dialog and stores nothing, so the window
                    // keeps its previous file list.
                    showLoading(false, "");
                    presenter.onFailed(msg, ex);
                    break;
                }
                List<H264_DVR_FILE_DATA> files = new ArrayList<>();
                // The struct size is measured by serializing an empty struct. pData holds arg1
                // structs back to back, so file i starts at i * size; with a size of 100, file 2
                // would copy bytes 200 to 299.
                int size = ByteUtils.toBytes(new H264_DVR_FILE_DATA()).length;
                for (int i = 0; i < msg.arg1; i++) {
                    byte[] data = new byte[size];
                    System.arraycopy(ex.pData, i * size, data, 0, size);
                    files.add(ByteUtils.fromBytes(new H264_DVR_FILE_DATA(), data));
                }
                // seq - 10000 recovers the window, so the reply for seq 10002 fills window 2.
                recordFiles.put(ex.seq - 10000, files);
                // An empty day is passed as null rather than as an empty map.
                presenter.onRecordData(files.isEmpty() ? null : toRecordMap(files), ex.seq);
                break;
            case 5501: // playback start, seq the window
                if (msg.arg1 < 0) {
                    // A failed start clears that window's handle and timer without a message, then
                    // shows the error. ex.seq is the window index because play passes the index as
                    // the last argument.
                    stopWindow(ex.seq, false);
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, ex.str, true);
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /** The minutes of the day that the files cover, marked with 1. */
    public char[][] toRecordMap(List<H264_DVR_FILE_DATA> files) {
        // Rows are hours 0 to 23 and columns are minutes; each cell marks one minute.
        char[][] map = presenter.getPlaybackData().createEmptyData();
        for (H264_DVR_FILE_DATA file : files) {
            int end = secondOfDay(file.st_4_endTime);
            // The start is rounded down to the minute, the end is exclusive, and midnight caps the
            // loop. A file from 10:15:40 to 10:18:00 marks 10:15, 10:16 and 10:17. A file whose
            // end is before its start marks nothing.
            for (int second = secondOfDay(file.st_3_beginTime) / 60 * 60; second < end && second < 24 * 3600; second += 60) {
                // Second 36900 lands on row 36900 / 3600 = 10 and column 36900 / 60 % 60 = 15.
                map[second / 3600][second / 60 % 60] = 1;
            }
        }
        return map;
    }

    public static int secondOfDay(SDK_SYSTEM_TIME time) {
        // The date fields are ignored, so 10:15:40 gives 36940 on any day.
        return time.st_4_hour * 3600 + time.st_5_minute * 60 + time.st_6_second;
    }

    public int[] date() {
        Calendar calendar = presenter.getCalendar();
        // Calendar months are 0-based; adding 1 gives the 1 to 12 that the SDK time struct and the
        // time text use.
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }

    public int dayStart() {
        int[] date = date();
        // The SDK time value of midnight of the selected day. play and seek add a second of the
        // day to it to get the SDK time of that moment.
        return FunSDK.ToTimeType(new int[]{date[0], date[1], date[2], 0, 0, 0});
    }

    public void searchAll() {
        // One search per channel the presenter reports, with seq 10000 + i, so the reply for
        // window i can be recognised.
        for (int i = 0; i < presenter.getChannelCount(); i++) {
            searchRecords(date(), 10000 + i);
        }
    }

    @Override
    public void searchRecords(int[] date, int requestedSeq) {
        // The presenter passes its currentSeq, which is 0 until a login failure names a window.
        int seq = requestedSeq < 10000 ? 10000 + currentWindow : requestedSeq;
        // The file list closes because its files may be replaced by this search.
        hideFileList();
        // Dropping the window's cached minute map keeps old records out of selectWindow until the
        // new reply arrives.
        presenter.getFrameCache().remove(seq - 10000);
        PlayInfo info = presenter.getPlayInfos().get(seq - 10000);
        showLoading(true, FunSDK.TS("Searching"));
        // The search covers the whole day, 00:00:00 to 23:59:59. seq comes back as ex.seq in the
        // reply.
        FunSDK.DevFindFile(sdkId, info.getDevId(), info.channel, time(date, 0), time(date, 24 * 3600 - 1), 512, 5000, seq);
    }

    public static SDK_SYSTEM_TIME time(int[] date, int secondOfDay) {
        // Splits a second of the day into fields: 86399 gives 23:59:59. Only the date and the
        // clock fields are set.
        SDK_SYSTEM_TIME time = new SDK_SYSTEM_TIME();
        time.st_0_year = date[0];
        time.st_1_month = date[1];
        time.st_2_day = date[2];
        time.st_4_hour = secondOfDay / 3600;
        time.st_5_minute = secondOfDay / 60 % 60;
        time.st_6_second = secondOfDay % 60;
        return time;
    }

    @Override
    public boolean canRetrySearch(int seq) {
        // Each seq may retry once after an empty result. The mark is cleared when records are
        // found, when the channel or date changes, or when the windows are chosen again.
        return !retried.contains(seq);
    }

    @Override
    public void retrySearch(int seq) {
        retried.add(seq);
        searchRecords(date(), seq);
    }

    @Override
    public void onRecordFound(int seq) {
        int index = seq - 10000;
        // Clearing the mark lets a later empty search of this window retry again.
        retried.remove(seq);
        TimeAxisData data = presenter.getPlaybackData();
        if (index != currentWindow) {
            // The presenter put this window's records on the axis; it shows the current window's.
            if (presenter.getFrameCache().get(currentWindow) != null) {
                data.setData(presenter.getFrameCache().get(currentWindow));
            } else {
                data.clear();
            }
            updateTimeAxis();
        } else if (!data.records.isEmpty() && !isRecorded(data.getSelectedTime())) {
            scrollToTime(data.records.get(0)[0]);
        }
        // Every window whose records arrive starts playing, not only the selected one.
        play(index);
    }

    public boolean isRecorded(long second) {
        for (int[] span : presenter.getPlaybackData().records) {
            // Spans are half-open: [36900, 37080) includes 36900 and excludes 37080.
            if (second >= span[0] && second < span[1]) {
                return true;
            }
        }
        return false;
    }

    /** Plays the window's channel from the selected time to the end of the day. */
    public void play(int index) {
        // Any earlier player of this window is stopped first, so its handle is not lost when it is
        // replaced.
        stopWindow(index, false);
        PlayInfo info = presenter.getPlayInfos().get(index);
        long selected = presenter.getPlaybackData().getSelectedTime();
        // Plays from dayStart + selected to the last second of the day in this window's view. The
        // index is passed as seq so that a 5501 failure names the window.
        players[index] = FunSDK.MediaPlayByTime(sdkId, info.getDevId(), info.channel, (int) (dayStart() + selected),
                dayStart() + 24 * 3600 - 1, windows.getWindow(index), index);
        // playStarts and currentTime hold the start second, and onTimerTick adds the timer's count
        // to it to get the position.
        playStarts[index] = selected;
        presenter.getPlaybackData().currentTime = selected;
        presenter.startTimer(index);
        playing = true;
        playButton.setImageResource(android.R.drawable.ic_media_pause);
    }

    public void stopWindow(int index, boolean showMessage) {
        // A handle of 0 means no player, so on an idle window only the timer is stopped.
        if (players[index] != 0) {
            FunSDK.MediaStop(players[index]);
            players[index] = 0;
        }
        presenter.stopTimer(index, index, showMessage);
    }

    @Override
    public void seekToSelectedTime() {
        TimeAxisData data = presenter.getPlaybackData();
        long selected = data.getSelectedTime();
        for (int i = 0; i < players.length; i++) {
            if (players[i] != 0) {
                // Every playing window seeks to the same second. Their counters restart at 0, so
                // the timer measures from the new start.
                FunSDK.MediaSeekToTime(players[i], (int) (dayStart() + selected));
                playStarts[i] = selected;
                presenter.getSecondsCounts()[i] = 0;
            }
        }
        // A current window that has record data but no player is started by the seek.
        if (players[currentWindow] == 0 && data.hasData) {
            play(currentWindow);
        }
        data.currentTime = selected;
        updateTimeAxis();
    }

    @Override
    public void seekTo(int secondOfDay, int sdkTime) {
        presenter.getPlaybackData().setSelectedTime(secondOfDay);
        seekToSelectedTime();
    }

    @Override
    public void togglePlay() {
        // With no player on the current window, the button starts one, when the axis has data,
        // instead of toggling.
        if (players[currentWindow] == 0) {
            if (presenter.getPlaybackData().hasData) {
                play(currentWindow);
            }
            return;
        }
        playing = !playing;
        for (int i = 0; i < players.length; i++) {
            if (players[i] == 0) {
                continue;
            }
            // After the flip, 0 resumes and 1 pauses.
            FunSDK.MediaPause(players[i], playing ? 0 : 1);
            if (playing) {
                presenter.startTimer(i);
            } else {
                // The elapsed count is folded into the start before the timer stops, so the
                // position survives. Started at 36000 and paused after 90 counted seconds,
                // playStarts becomes 36090.
                playStarts[i] += presenter.getSecondsCounts()[i];
                presenter.stopTimer(i, i, false);
            }
        }
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Override
    public void stopPlayback() {
        for (int i = 0; i < players.length; i++) {
            // Only the current window, and only if it was playing, asks for the stop message, so
            // one stop shows at most one message.
            stopWindow(i, i == currentWindow && players[i] != 0);
        }
        playing = false;
        playButton.setImageResource(android.R.drawable.ic_media_play);
    }

    @Override
    public void onTimerTick() {
        TimeAxisData data = presenter.getPlaybackData();
        // The position is the start second plus the seconds counted since; only the current window
        // moves the axis.
        data.currentTime = playStarts[currentWindow] + presenter.getSecondsCounts()[currentWindow];
        timeAxis.invalidate();
    }

    @Override
    public void onTimerStopped() {
        Toast.makeText(this, FunSDK.TS("Playback_Stopped"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCalendar() {
        new DateSelectDialog(this, presenter.getCalendar(), presenter).show();
    }

    @Override
    public void selectDate(int year, int month, int day) {
        // Stopping first keeps no player on the old day. Month arrives as 1 to 12 and Calendar
        // takes 0 to 11, and retry marks are reset for the new day.
        stopPlayback();
        presenter.getCalendar().set(year, month - 1, day);
        retried.clear();
        updateTimeAxis();
        searchAll();
    }

    @Override
    public void showFileList() {
        // A window with no search result yet gets an empty list.
        List<H264_DVR_FILE_DATA> files = recordFiles.get(currentWindow);
        fileListFragment = new PlayBackByFileFragment();
        fileListFragment.setFiles(files == null ? new ArrayList<H264_DVR_FILE_DATA>() : files, presenter);
        // commitNow attaches the fragment before the container is shown, and hideFileList removes
        // it the same way, so a quick show and hide cannot overlap.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_playback_file_list, fileListFragment).commitNow();
        fileListLayout.setVisibility(View.VISIBLE);
    }

    public void hideFileList() {
        if (fileListFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fileListFragment).commitNow();
            fileListFragment = null;
        }
        fileListLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back closes the file list first. While playing it asks for confirmation, with the
        // presenter as listener of both buttons; otherwise it leaves.
        if (fileListFragment != null) {
            hideFileList();
        } else if (playing) {
            new AlertDialog.Builder(this).setMessage(FunSDK.TS("Stop_Playback_And_Exit"))
                    .setPositiveButton(FunSDK.TS("OK"), presenter).setNegativeButton(FunSDK.TS("Cancel"), presenter).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPositiveClick() {
        // Players are stopped before the page finishes.
        stopPlayback();
        finish();
    }

    @Override
    public void onNegativeClick() {
        // Stays on the page; the dialog closes itself.
    }

    @Override
    public void selectWindow(int index, boolean selected) {
        View window = windows.getWindow(index);
        // An index beyond the current window count has no view and is ignored.
        if (window == null) {
            return;
        }
        window.setBackgroundColor(selected ? Color.rgb(0x0d, 0x47, 0xa1) : Color.BLACK);
        // Deselecting only changes the colour; only a selection moves currentWindow.
        if (!selected) {
            return;
        }
        currentWindow = index;
        PlayInfo info = presenter.getPlayInfos().get(index);
        // The selected window's device and channel become the session's.
        AppSession.getInstance().devId = info.getDevId();
        AppSession.getInstance().channel = info.channel;
        TimeAxisData data = presenter.getPlaybackData();
        char[][] map = presenter.getFrameCache().get(index);
        if (map != null) {
            data.setData(map);
        } else {
            data.clear();
        }
        // hasData tells play and seek whether this window has records. It stays false until the
        // window's map is cached.
        data.hasData = map != null;
        updateTimeAxis();
    }

    @Override
    public void onPlaybackRefresh() {
        PlayInfo info = presenter.getPlayInfos().get(currentWindow);
        SDBDeviceInfo device = AppSession.getInstance().getDeviceInfo(info.getDevId());
        // The count is the device's usable channels, at least 1. An unknown device or missing
        // channel info gives a single entry.
        int count = device != null && device.getChannel() != null ? Math.max(device.getChannel().getCanUsedChannelSize(), 1) : 1;
        String[] items = new String[count];
        for (int i = 0; i < count; i++) {
            // Labels count from 1, while channel numbers, including info.channel, count from 0.
            items[i] = FunSDK.TS("Channel") + (i + 1);
        }
        channelList.setItems(items, info.channel);
        updateTimeAxis();
    }

    @Override
    public void selectItem(int channel) {
        // A channel change stops the window, clears its retry mark and searches the new channel;
        // the axis updates when the reply arrives.
        presenter.getPlayInfos().get(currentWindow).channel = channel;
        AppSession.getInstance().channel = channel;
        stopWindow(currentWindow, false);
        retried.remove(10000 + currentWindow);
        searchRecords(date(), 10000 + currentWindow);
    }

    @Override
    public void showQueryResult(String[] devIds, String[] channels, MsgContent content) {
        // The windows take the first four chosen channels.
        List<PlayInfo> infos = new ArrayList<>();
        // devIds and channels are parallel arrays. Each channel must parse as an integer, and at
        // most four windows are filled.
        for (int i = 0; i < devIds.length && infos.size() < 4; i++) {
            infos.add(new PlayInfo(devIds[i], Integer.parseInt(channels[i])));
        }
        if (infos.isEmpty()) {
            // An empty choice leaves everything as it was.
            return;
        }
        // Stopping happens while the old arrays are still in place, because stopWindow indexes
        // players by window.
        stopPlayback();
        presenter.setPlayInfos(infos);
        presenter.initTimers(infos.size());
        presenter.resetCounts(infos.size());
        // Every per-window structure is resized or cleared together, so each index from 0 to size
        // - 1 is valid everywhere.
        players = new int[infos.size()];
        playStarts = new long[infos.size()];
        presenter.getFrameCache().clear();
        recordFiles.clear();
        retried.clear();
        windows.setWindowCount(infos.size());
        selectWindow(0, true);
        onPlaybackRefresh();
        searchAll();
    }

    @Override
    public void onWindowTappedAgain() {
        // Tapping a window again toggles the controls, while any touch, below, shows them.
        controls.setVisibility(controls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onWindowTouched() {
        controls.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTimeScale(int scaleRatio) {
        // Only the drawing scale changes; the selected time and the players are left as they are.
        presenter.getPlaybackData().scale = scaleRatio;
        timeAxis.invalidate();
    }

    @Override
    public void scrollToTime(long second) {
        // Only the selected time moves; the players keep playing until seekToSelectedTime is
        // called.
        presenter.getPlaybackData().setSelectedTime(second);
        updateTimeAxis();
    }

    @Override
    public int getTimeAxisWidth() {
        return timeAxis.getWidth();
    }

    @Override
    public void onTimeAxisScrollFinished() {
        updateTimeAxis();
    }

    @Override
    public void updateTimeAxis() {
        long selected = presenter.getPlaybackData().getSelectedTime();
        int[] date = date();
        // A selected 50730 prints as 14:05:30 after the day's date.
        timeText.setText(String.format(Locale.ENGLISH, "%d-%02d-%02d %02d:%02d:%02d", date[0], date[1], date[2],
                selected / 3600, selected / 60 % 60, selected % 60));
        timeAxis.invalidate();
    }

    @Override
    public void onTextReady(String password) {
        // The search is repeated for the presenter's pending seq, which searchRecords maps to a
        // window.
        searchRecords(date(), presenter.currentSeq);
    }

    @Override
    public void onPasswordCancelled() {
        showLoading(false, "");
    }

    @Override
    public void showLoading(boolean flag, String str) {
        if (flag) {
            LoadingDialog.show(str);
        } else {
            LoadingDialog.dismiss();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onDestroy() {
        for (int i = 0; i < players.length; i++) {
            // Every window's player and timer is stopped, without messages, before the base
            // teardown.
            stopWindow(i, false);
        }
        super.onDestroy();
    }
}
