/*
 * Presenter contract for a config page: touch, spinner-selection and SDK-result listeners, plus
 * actions to apply, reload and take in config JSON by its name.
 */
package app.config.view;

import android.view.View;
import android.widget.AdapterView;

import com.lib.IFunSDKResult;

public interface ConfigPageView extends View.OnTouchListener, AdapterView.OnItemSelectedListener, IFunSDKResult{
    public void onSubVoiceClick();
    public void applyChanges();
    public void onSubVideoClick();
    public void loadVideoFormat();
    public void reload();
    public void onConfigReceived(String json, String configName);
}
