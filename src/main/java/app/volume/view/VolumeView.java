/*
 * Presenter actions a volume screen triggers: loading, saving and seek-bar changes, plus SDK
 * results.
 */
package app.volume.view;

import android.widget.SeekBar;

import com.lib.IFunSDKResult;

public interface VolumeView extends IFunSDKResult {

    void loadVolume();

    void saveVolume();

    void onVolumeChanged(SeekBar seekBar, int progress, boolean fromUser);
}
