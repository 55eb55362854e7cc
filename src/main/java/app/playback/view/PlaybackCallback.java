/*
 * Lists the operations a playback screen offers to PlaybackPresenter, which calls them to seek,
 * search records, open dialogs and redraw the time axis. The presenter casts the implementer to
 * Activity, and getContext() must also return an Activity for the orientation reset.
 */
package app.playback.view;

import android.content.Context;

import com.lib.MsgContent;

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

    void retrySearch(int seq);

    void showLoading(boolean flag, String str);

    void onPasswordCancelled();

    void updateTimeAxis();

    void onTimerStopped();

    boolean canRetrySearch(int seq);

    void onRecordFound(int seq);

    /**
     * secondOfDay is the offset into the selected day. sdkTime is that offset added to the day
     * start returned by FunSDK.ToTimeType.
     */
    void seekTo(int secondOfDay, int sdkTime);

    void selectDate(int year, int month, int day);

    void showQueryResult(String[] devIds, String[] channels, MsgContent content);

    void setTimeScale(int scaleRatio);

    void selectWindow(int index, boolean selected);

    void onWindowTouched();

    void onTimerTick();

    void scrollToTime(long second);

    void selectItem(int channel);

    void onPositiveClick();
    
    void searchRecords(int[] date, int requestedSeq);
    
    void onTextReady(String password);

    void onPlaybackRefresh();
}
