/*
 * View contract a settings presenter drives: it binds or removes config holders, shows main and
 * sub record configs, sets sliders, option texts, checked values and option lists by resource id,
 * and reads back selected indices.
 */
package lanvivex.contract;

import core.mobile.app.config.AlarmConfigHolder;

import com.lib.bean.DEV_RecordJSON_JSON;

public interface LanviVexView {
    void bindSystemConfig(AlarmConfigHolder config);

    void removeExtRecordConfig(AlarmConfigHolder config);

    void bindChannelConfig(AlarmConfigHolder config);

    void removeFailedConfig(AlarmConfigHolder config);

    void showSubRecordSettings();

    void showRecordConfig(DEV_RecordJSON_JSON record);

    void showSubRecordConfig(DEV_RecordJSON_JSON record);

    void setSliderValue(int resId,int value);

    void setOptionText(int resId,String text);

    void setCheckedValue(int resId,int value);

    int getSelectedIndex(int resId);

    void showOptions(int resId, String[] values, int[] data);
}
