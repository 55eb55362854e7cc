package app.config.view;

import android.view.View;
import android.widget.AdapterView;

import com.lib.IFunSDKResult;

/**
 * Config page presenter contract; it also handles touch, spinner selection and SDK results.
 */
public interface ConfigPageView extends View.OnTouchListener, AdapterView.OnItemSelectedListener, IFunSDKResult{
    public void clearFocus();
    public void applyChanges();
    public void toggleAdvanced();
    public void showSaveDialog();
    public void resetDefaults();
    public void setItemValue(String json, String configName);
}
