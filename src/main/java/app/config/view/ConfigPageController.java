package app.config.view;

import android.content.Context;

import core.mobile.app.config.AlarmConfigHolder;

/**
 * Page side a config presenter drives: the dirty and enable flags, the smart H.264 switch, the item
 * states and the config holders it attaches and detaches.
 */
public interface ConfigPageController {
    public Context getContext();
    public void setDirty(boolean dirty);
    public void setSmartH264Visible(boolean visible);
    public void setSaveEnabled(boolean enabled);
    public void setApplyEnabled(boolean enabled);
    public void setPageVisible(boolean visible);
    public void setRefreshEnabled(boolean enabled);
    public void setProgressVisible(boolean visible);
    public int getItemState(int id);
    public void setItemState(int id, int value);
    public void attachVideoConfig(AlarmConfigHolder holder);
    public void detachConfig(AlarmConfigHolder holder);
    public void attachSystemConfig(AlarmConfigHolder holder);
    /**
     * A spinner's items: labels and the value of each.
     */
    public void showSpinnerItems(int id, String[] labels, int[] values);
    public void clearPage();
}
