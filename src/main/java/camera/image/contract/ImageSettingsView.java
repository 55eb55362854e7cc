/*
 * View contract: binds a config holder, gets and sets item values by resource id, shows flip and
 * error states.
 */
package camera.image.contract;

import core.mobile.app.config.AlarmConfigHolder;

public interface ImageSettingsView {

    void setFlipEnabled(boolean enabled);

    void bindConfig(AlarmConfigHolder config);

    void setItemValue(int resId, int value);

    int getItemValue(int resId);

    void showError(boolean error);
}
