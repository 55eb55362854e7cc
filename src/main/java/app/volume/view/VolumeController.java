/*
 * Volume screen operations the presenter calls: seek bar, label, control locking, progress dialog,
 * and Context for toasts and finishing.
 */
package app.volume.view;

import android.content.Context;

public interface VolumeController {
    void resetVolumeView();
    void setVolumeLabel(String label);
    void setSeekEnabled(boolean enable);
    void setSeekMax(int max);
    void setSeekProgress(int progress);
    void setControlsEnabled(boolean enable);
    void showProgress(boolean show, String message);
    Context getContext();
}
