/*
 * Combines the listener interfaces of the playback widgets and dialogs with the state and timer
 * operations of a presenter. One object, PlaybackPresenter, can then be registered with all of
 * those widgets and queried by the screen.
 */
package app.playback.view;

import android.content.DialogInterface;
import android.widget.RadioGroup;

import app.listener.OnPlayControlListener;
import app.listener.OnRecordDataListener;
import app.listener.OnSkipListener;
import app.listener.OnTimeAxisListener;
import app.timeline.TimeAxisData;
import app.widget.PlaybackToolbar;
import app.widget.picker.DateSelectDialog;
import app.widget.picker.TimeSelectDialog;

import com.mobile.myeye.dialog.DeviceListDialog;
import com.mobile.myeye.entity.PlayInfo;
import com.mobile.myeye.fragment.PlayBackByFileFragment;
import com.mobile.myeye.widget.HorizontalListView;
import com.mobile.myeye.widget.NewMultiWinLayout;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 视频回放
 */
public interface PlaybackView extends RadioGroup.OnCheckedChangeListener,
        DateSelectDialog.OnDateSelectedListener, HorizontalListView.OnItemSelectedListener,
        DeviceListDialog.OnDeviceSelectedListener, OnRecordDataListener, OnTimeAxisListener,
        TimeSelectDialog.OnTimeSelectedListener, OnPlayControlListener, PlaybackToolbar.OnToolbarListener,
        NewMultiWinLayout.OnWindowListener, OnSkipListener, PlayBackByFileFragment.OnFileSelectedListener, DialogInterface.OnClickListener
        {

    void setBusyFlag(boolean busy);

    void setPlayInfos(List<PlayInfo> playInfos);

    Map<Integer, char[][]> getFrameCache();

    List<PlayInfo> getPlayInfos();

    Calendar getCalendar();

    void setZoomLevel(int zoomLevel);

    void initTimers(int channelCount);

    TimeAxisData getPlaybackData();

    void startTimer(int index);

    String getStartTime();

    void resetCounts(int channelCount);

    /**
     * The presenter's handler acts on what 0 (seek), 1 (clear busy), 2 (reset orientation) and 100
     * to 103 (timer tick).
     */
    void sendDelayedMessage(int what, long delay);

    int getChannelCount();

    int[] getSecondsCounts();

    /**
     * PlaybackPresenter removes pending message initId + 100, and showToast decides whether the
     * callback is told that the timer stopped.
     */
    void stopTimer(int index, int initId, boolean showToast);

    float getZoomScale();

    int getZoomLevel();

    boolean isBusy();

    void initHandler();
}
