/*
 * Presents a one-channel video playback screen. It takes view and dialog events, keeps the
 * playback state, and passes many actions on to the PlaybackCallback host. A main-thread Handler
 * built by initHandler is the hub: per-channel timer threads post tick messages to it, and
 * time-axis scrolls and skips post seek and busy-reset messages. The TimeAxisData, the Calendar
 * holding the selected day and the frameCache of record data are shared with the screen through
 * getters. SDK sequence numbers minus 10000 are used as indexes into playInfos and as frameCache
 * keys. initHandler must run before any timer, scroll, skip or delayed message, because all of
 * them post to handler.
 */
package app.playback.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.client.core.AppSession;
import app.dialog.DeviceLoginDialog;
import app.login.OnPasswordListener;
import app.playback.view.PlaybackCallback;
import app.playback.view.PlaybackView;
import app.util.PreferenceHelper;
import app.timeline.TimeAxisData;

import app.util.ByteUtils;
import app.shared.base.AppStorage;
import app.ui.dialog.ErrorHandler;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.myeye.entity.PlayInfo;
import com.xmeye.tabapro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PlaybackPresenter implements PlaybackView, OnPasswordListener {
    /**
     * Sequence number of the request whose login failed. It is set in onFailed and passed back to
     * searchRecords by onFileSelected, and is 0 until a failure occurs.
     */
    public int currentSeq;
    public Handler handler;
    public List<PlayInfo> playInfos;
    public Calendar calendar;
    /**
     * Record data for each channel, keyed by SDK seq minus 10000 and filled in onRecordData.
     */
    public Map<Integer, char[][]> frameCache;
    public PlaybackCallback callback;
    /**
     * Seconds elapsed for each channel timer. Each count is incremented on its timer thread and
     * reset to 0 in stopTimer.
     */
    public int[] secondsCounts;
    public TimeAxisData playbackData;
    public int zoomLevel = 1;
    public String startTime;
    public int channelCount;
    /**
     * One single-thread scheduler per channel slot, or null while that slot's timer is stopped.
     */
    public ScheduledExecutorService[] refreshTimers;
    /**
     * -1 means no window has been touched or tapped yet.
     */
    public int lastViewId = -1;

    /**
     * Set through setBusyFlag. It is cleared by handler message 1, by onScrollFinished when there
     * is no data, and by onCancel.
     */
    public boolean busy = false;

    /**
     * Starts with a single PlayInfo from the current AppSession, so channelCount is 1 and both
     * per-channel arrays have length 1 until initTimers and resetCounts resize them. A null time
     * leaves calendar at the current moment and startTime null; any other time must match
     * yyyy-MM-dd HH:mm:ss.
     */
    public PlaybackPresenter(String time, PlaybackCallback callback) {
        this.callback = callback;
        playInfos = new ArrayList<>();
        playInfos.add(new PlayInfo(AppSession.getInstance().devId, AppSession.getInstance().channel));
        channelCount = playInfos.size();
        refreshTimers = new ScheduledExecutorService[channelCount];
        secondsCounts = new int[channelCount];
        calendar = Calendar.getInstance();
        if (time != null) {
            startTime = time;
            Date date = AppStorage.parseDate(time, "yyyy-MM-dd HH:mm:ss");
            calendar.setTime(date);
        }
        frameCache = new HashMap<>(4);
        playbackData = new TimeAxisData();
    }

    @Override
    public void initTimers(int channelNumber) {
        refreshTimers = new ScheduledExecutorService[channelNumber];
    }

    @Override
    public TimeAxisData getPlaybackData() {
        return playbackData;
    }

    @Override
    public void startTimer(final int index) {
        // Each start creates a new one-thread executor. The task runs at once and then every 1000
        // ms off the main thread, and posts what = index + 100, so index 0 posts 100 and index 3
        // posts 103. Only 100 through 103 reach onTimerTick in the handler.
        refreshTimers[index] = Executors.newScheduledThreadPool(1);
        refreshTimers[index].scheduleAtFixedRate(new Runnable() {
            public void run() {
                secondsCounts[index]++;
                handler.sendEmptyMessage(index + 100);
            }
        }, 0, 1 * 1000, TimeUnit.MILLISECONDS);
    }

    @Override
    public void stopTimer(int index, int initId, boolean showMessage) {
        // Does nothing when the slot has no timer. The pending message removed is keyed by initId
        // rather than index: with initId 1, pending message 101 is dropped.
        if (refreshTimers[index] != null) {
            refreshTimers[index].shutdown();
            refreshTimers[index] = null;
            secondsCounts[index] = 0;
            if (showMessage) {
                callback.onTimerStopped();
            }
            handler.removeMessages(initId + 100);
        }
    }

    @Override
    public String getStartTime() {
        return startTime;
    }

    @Override
    public int getChannelCount() {
        return channelCount;
    }

    @Override
    public int[] getSecondsCounts() {
        return secondsCounts;
    }

    @Override
    public void sendDelayedMessage(final int type, long delay) {
        handler.sendEmptyMessageDelayed(type, delay);
    }

    @Override
    public void resetCounts(int count) {
        // Replaces the array, so all counts restart at 0 and an array obtained earlier from
        // getSecondsCounts no longer sees updates.
        secondsCounts = new int[count];
    }

    @Override
    public void onWindowChanged(int previousWindow, int currentWindow) {
        // The new window is selected before the previous one is deselected, and only then is the
        // view refreshed.
        onWindowSelected(currentWindow, true);
        onWindowSelected(previousWindow, false);
        callback.onPlaybackRefresh();
    }

    @Override
    public void onItemSelected(final int position) {
        callback.selectItem(position);
    }

    @Override
    public boolean onWindowTap(View v, MotionEvent event) {
        // A second tap on the same window is consumed here
        if (v.getId() == lastViewId) {
            callback.onWindowTappedAgain();
            return true;
        }
        lastViewId = v.getId();
        return false;
    }

    @Override
    public void onLongPress(boolean longClick) {
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean onWindowTouch(View v, MotionEvent event) {
        callback.onWindowTouched();
        lastViewId = v.getId();
        return false;
    }

    @Override
    public void onStopClick() {
        callback.stopPlayback();
    }

    @Override
    public void onDateSelected(int year, int month, int day) {
        callback.selectDate(year, month, day);
    }

    @Override
    public boolean onWindowSelected(int position, boolean fromUser) {
        callback.selectWindow(position, fromUser);
        return false;
    }

    @Override
    public void onQueryResult(String[] devIds, String[] channels, MsgContent content) {
        callback.showQueryResult(devIds, channels, content);
    }

    @Override
    public void onFileSelected(int chnId, String time) {
        // chnId and time are ignored. The date comes from calendar with MONTH plus 1, because
        // Calendar months start at 0 (January gives 1).
        int[] date = new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
        callback.searchRecords(date, currentSeq);
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public void onSwitchChanged(int id, boolean isChecked) {
    }

    @Override
    public void onTimeSelected(Class<?> cls, int secondOfDay) {
        // The selected day with time fields 0, 0, 0, converted by FunSDK.ToTimeType and then
        // offset by secondOfDay.
        int[] dayStart = new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0};
        int time = FunSDK.ToTimeType(dayStart) + secondOfDay;
        callback.seekTo(secondOfDay, time);
    }

    @Override
    public void onPlayClick() {
        callback.togglePlay();
    }

    @Override
    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    @Override
    public int getZoomLevel() {
        return zoomLevel;
    }

    @Override
    public float getZoomScale() {
        // Pixels per visible unit, scaled by 15 and divided by 3600 or 600 depending on scale.
        // With width 720 and visibleUnits 24 the base is 30: scale 60 gives 30 / 3600 * 15 =
        // 0.125, scale 10 gives 30 / 60 / 10 * 15 = 0.75, and any other scale gives 0.
        int width = callback.getTimeAxisWidth();
        float zoomScale = (width / playbackData.visibleUnits);
        if (playbackData.scale == 60) {
            return zoomScale / 3600.0f * 15;
        } else if (playbackData.scale == 10) {
            return zoomScale / 60.0f / 10.0f * 15;
        }
        return 0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                callback.onNegativeClick();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                callback.onPositiveClick();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    @Override
    public void setBusyFlag(boolean busy) {
        this.busy = busy;
    }

    @Override
    public List<PlayInfo> getPlayInfos() {
        return playInfos;
    }

    @Override
    public void setPlayInfos(List<PlayInfo> infos) {
        this.playInfos = infos;
        channelCount = infos.size();
    }

    @Override
    public Map<Integer, char[][]> getFrameCache() {
        return frameCache;
    }

    @Override
    public Calendar getCalendar() {
        return calendar;
    }

    @Override
    public void onScrollFinished() {
        // With record data loaded, message 0 seeks to the selected time at once and message 1
        // clears busy 500 ms later. Without data, busy is cleared directly. The callback is told
        // in both cases.
        if (playbackData.records != null && playbackData.records.size() > 0 && playbackData.hasData) {
            handler.sendEmptyMessage(0);
            handler.sendEmptyMessageDelayed(1, 500);
        } else {
            busy = false;
        }
        callback.onTimeAxisScrollFinished();
    }

    @Override
    public void skip(boolean isForward) {
        if (playbackData.records != null && playbackData.records.size() > 0 && playbackData.hasData) {
            long time = playbackData.getCurrentTime();
            // 1 / (zoomScale / 15) equals 15 / zoomScale. With zoomScale 0.125 the limit is 120,
            // so a current time more than 120 ahead of the selected time snaps back to the
            // selected time before the jump. A zoomScale of 0 makes the limit infinite in float
            // math, and the current time is kept.
            if (time - playbackData.getSelectedTime() > 1.0f / (getZoomScale() / 15f)) {
                time = playbackData.getSelectedTime();
            }
            // Jump 15 seconds forward or back
            if (isForward) {
                time += 15;
                // The new time is split into whole minutes and leftover seconds: 3605 + 15 = 3620
                // gives minutes 60 and seconds 20.
                playbackData.minutes = (int) (time / 60);
                playbackData.seconds = (int) (time % 60);
            } else {
                time -= 15;
                playbackData.minutes = (int) (time / 60);
                playbackData.seconds = (int) (time % 60);
            }
            // A queued seek is dropped first, so only one seek to the new position runs.
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onDoubleTap() {
    }

    @Override
    public boolean isTalking() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void onFailed(final Message msg, final MsgContent msgContent) {
        // Login failures ask for the device login again
        if (msg.arg1 == -11301 || msg.arg1 == -11318) {
            // seq minus 10000 indexes playInfos, so seq 10000 is the first channel. No dialog is
            // shown when the session has no info for that device.
            PlayInfo info = playInfos.get(msgContent.seq - 10000);
            SDBDeviceInfo deviceInfo = AppSession.getInstance().getDeviceInfo(info.getDevId());
            if (deviceInfo == null) {
                return;
            }
            currentSeq = msgContent.seq;
            // callback must be an Activity for the cast. The flag is true when the int stored
            // under the device's st_0_Devmac string plus QuestionORVerifyQRCode is 1 or greater
            // than 2; the default -1 gives false. The last argument is 2 here and 3 for -11302.
            DeviceLoginDialog.show((Activity) this.callback, deviceInfo, msg.what, this, PreferenceHelper.getInstance(callback.getContext()).getInt(ByteUtils.bytesToString(deviceInfo.st_0_Devmac) + "QuestionORVerifyQRCode", -1) == 1 || PreferenceHelper.getInstance(callback.getContext()).getInt(ByteUtils.bytesToString(deviceInfo.st_0_Devmac) + "QuestionORVerifyQRCode", -1) > 2, AppSession.getInstance().loginType, 2);
        } else if (msg.arg1 == -11302) {
            PlayInfo info = playInfos.get(msgContent.seq - 10000);
            SDBDeviceInfo deviceInfo = AppSession.getInstance().getDeviceInfo(info.getDevId());
            if (deviceInfo == null) {
                return;
            }
            currentSeq = msgContent.seq;
            DeviceLoginDialog.show((Activity) this.callback, deviceInfo, msg.what, this, false, AppSession.getInstance().loginType, 3);
        } else {
            // Every other code goes to ErrorHandler with the message's what and arg1 and the
            // content's text.
            ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
        }
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void initHandler() {
        // The no-argument Handler binds to the Looper of the thread calling initHandler. Messages
        // 0 and 1 first remove queued copies of their own code, so a burst of requests runs once.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        handler.removeMessages(0);
                        callback.seekToSelectedTime();
                        break;
                    case 1:
                        handler.removeMessages(1);
                        busy = false;
                        break;
                    case 2:
                        ((Activity) callback.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        break;
                    case 100:
                    case 101:
                    case 102:
                    case 103:
                        callback.onTimerTick();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onCalendarClick() {
        callback.showCalendar();
    }

    @Override
    public void onFileListClick() {
        callback.showFileList();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // records must be non-null here, and an empty list leaves the scale unchanged. Hours uses
        // scale 60 and minutes uses scale 10, the two scales getZoomScale handles, and both
        // recenter on the selected time.
        switch (checkedId) {
            case R.id.hours:
                if (playbackData.records.size() == 0) {
                    return;
                }
                callback.setTimeScale(60);
                callback.scrollToTime(playbackData.getSelectedTime());
                break;
            case R.id.minutes:
                if (playbackData.records.size() == 0) {
                    return;
                }
                callback.setTimeScale(10);
                callback.scrollToTime(playbackData.getSelectedTime());
                break;
            default:
                break;
        }
    }

    @Override
    public void onRecordData(final Object obj, int seq) {
        // The loading indicator is hidden for both outcomes. Non-null data is stored under seq
        // minus 10000 and drawn. Null data first triggers a retry; only when no retry is allowed
        // is the axis reset to empty data and a not-found toast shown.
        callback.showLoading(false, "");
        if (obj != null) {
            frameCache.put(seq - 10000, (char[][]) obj);
            playbackData.setData((char[][]) obj);
            playbackData.hasData = true;
            callback.updateTimeAxis();
            callback.onRecordFound(seq);
        } else {
            if (callback.canRetrySearch(seq)) {
                callback.retrySearch(seq);
            } else {
                playbackData.clear();
                playbackData.setData(playbackData.createEmptyData());
                playbackData.hasData = false;
                callback.updateTimeAxis();
                Toast.makeText(callback.getContext(), FunSDK.TS("Video_Not_Found"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCancel() {
        busy = false;
        callback.onPasswordCancelled();
    }

    @Override
    public void onPasswordEntered(String password) {
        // A null password returns without clearing busy. Only onCancel clears it.
        if (password == null) {
            return;
        }
        callback.onTextReady(password);
        AppSession.getInstance().updateDeviceList();
    }
}
