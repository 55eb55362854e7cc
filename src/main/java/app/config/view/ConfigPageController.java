package app.config.view;

import android.content.Context;

import core.mobile.app.config.AlarmConfigHolder;

/**
 * Page side a config presenter drives: the dirty, busy and enable flags, the item states and the
 * holders for the video, audio and system configs.
 */
public interface ConfigPageController {
    public Context getContext();
    public void setDirty(boolean dirty);
    public void setBusy(boolean busy);
    public void setSaveEnabled(boolean enabled);
    public void setApplyEnabled(boolean enabled);
    public void setPageVisible(boolean visible);
    public void setRefreshEnabled(boolean enabled);
    public void setProgressVisible(boolean visible);
    public int getItemState(int position);
    public void setItemState(int position, int value);
    public void attachVideoConfig(AlarmConfigHolder holder);
    public void attachAudioConfig(AlarmConfigHolder holder);
    public void attachSystemConfig(AlarmConfigHolder holder);
    /**
     * Arguments match Activity.onRequestPermissionsResult, forwarded from the page.
     */
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    public void clearPage();
}
