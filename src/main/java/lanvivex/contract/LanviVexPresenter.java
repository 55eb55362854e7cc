/*
 * Presenter contract for a settings screen: touch, spinner selection, seek-bar changes and FunSDK
 * results, plus loading settings and applying a named config.
 */
package lanvivex.contract;

import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.lib.IFunSDKResult;

public interface LanviVexPresenter extends View.OnTouchListener, AdapterView.OnItemSelectedListener, IFunSDKResult {

    void loadSettings();

    void applySetting(boolean isOk, String configName, Object config);

    void onSeekChanged(SeekBar seekBar, int progress, boolean fromUser);
}
