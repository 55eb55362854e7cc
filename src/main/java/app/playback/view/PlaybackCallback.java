package app.playback.view;

import android.content.Context;

import com.lib.MsgContent;

/**
 * Host operations the presenter calls. The implementing object is also cast to Activity to show
 * login dialogs, so it must be one.
 */
public interface PlaybackCallback {

    void seekToSelectedTime();

    void onTimeAxisScrollFinished();

    void togglePlay();

    void showCalendar();

    void onWindowTappedAgain();

    int getTimeAxisWidth();

    void stopPlayback();

    void onNegativeClick();

    void showFileList();

    Context getContext();

    void retrySearch(int channel);

    void showLoading(boolean flag, String str);

    void onPasswordCancelled();

    void updateTimeAxis();

    void onTimerStopped();

    boolean canRetrySearch(int channel);

    void onRecordFound(int channel);

    void seekTo(int channel, int seconds);

    void selectDate(int year, int month, int day);

    void showQueryResult(String[] msg, String[] args, MsgContent content);

    void setTimeScale(int scaleRatio);

    void selectWindow(int channel, boolean flag);

    void onWindowTouched();

    void onTimerTick();

    void scrollToTime(long mSecond);

    void selectItem(int channel);

    void onPositiveClick();
    
    /**
     * date holds year, month 1 to 12, and day.
     */
    void searchRecords(int[] date, int channel);
    
    void onTextReady(String messageId);

    void onPlaybackRefresh();
}
