/*
 * Record settings page that serves as the view of RecordSettingPresenter. initLayout fills the
 * mode spinners with the presenter's translated modes and hands spinner touches, selections and
 * slider moves to the presenter. It then has the presenter load, and requests the bound configs.
 * Each reply is parsed into its holder's bean type and given to the presenter, which drives the
 * page through the LanviVexView methods. saveConfigs sends the main and sub record beans the
 * presenter holds, one request per bound Record or ExtRecord config.
 */
package com.mobile.myeye.device.record.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.client.core.AppSession;
import app.ui.dialog.LoadingDialog;
import app.video.client.device.lanvivex.presenter.RecordSettingPresenter;
import common.core.app.config.BaseAlarmActivity;
import core.mobile.app.config.AlarmConfigHolder;
import lanvivex.contract.LanviVexView;

import com.lib.FunSDK;
import com.lib.bean.DEV_RecordJSON_JSON;
import com.lib.bean.DEV_SupportExtRecordJSON_JSON;
import com.lib.bean.HandleConfigData;
import com.xmeye.tabapro.R;

import java.util.Arrays;

/**
 * Record settings of the current channel: which stream records, its mode, pre-record time and
 * packet length, and the sub stream's own when the device records both streams apart. The presenter
 * keeps the main (Record) and sub (ExtRecord) configs; this page reads and saves them.
 */
public class DevRecordSettingActivity extends BaseAlarmActivity implements LanviVexView {
    /**
     * The three spinners share the presenter as touch and selection listener.
     */
    public static final int[] SPINNERS = {R.id.sp_dev_video_setting_recording, R.id.sp_record_mode, R.id.sp_sub_record_mode};
    /**
     * Every slider reports to this activity, which forwards each change to the presenter.
     */
    public static final int[] SLIDERS = {R.id.st_0_iPreRecord, R.id.st_4_iPacketLength, R.id.st_sub_0_iPreRecord, R.id.st_sub_4_iPacketLength};
    public RecordSettingPresenter presenter;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_record_setting);
        initTitle("Record_Config");
        presenter = new RecordSettingPresenter(this);
        // Position i of each mode spinner shows recordModes[i], which the show methods rely on
        // when they look a mode up by index.
        String[] modes = new String[presenter.recordModes.length];
        for (int i = 0; i < modes.length; i++) {
            modes[i] = FunSDK.TS(presenter.recordModes[i]);
        }
        // The recording spinner starts with no items.
        showOptions(R.id.sp_dev_video_setting_recording, new String[0], null);
        showOptions(R.id.sp_record_mode, modes, null);
        showOptions(R.id.sp_sub_record_mode, modes, null);
        for (int id : SPINNERS) {
            findViewById(id).setOnTouchListener(presenter);
            ((Spinner) findViewById(id)).setOnItemSelectedListener(presenter);
        }
        for (int id : SLIDERS) {
            ((SeekBar) findViewById(id)).setOnSeekBarChangeListener(this);
        }
        presenter.loadSettings();
        // Requested after loadSettings, so the configs the presenter binds there are in the list
        // that requestConfigs reads.
        requestConfigs();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        presenter.onSeekChanged(seekBar, progress, fromUser);
    }

    /** Each reply of a config still bound goes to the presenter as its bean (an empty one when it failed). */
    @Override
    public void onConfigReceived(String json, String configName) {
        for (AlarmConfigHolder holder : configs) {
            if (holder.name.equals(configName)) {
                // The JSON is parsed into the class of the bean the holder already keeps.
                Class<?> type = holder.config.getClass();
                HandleConfigData<Object> data = new HandleConfigData<>();
                boolean ok = data.getDataObj(json, type);
                // A failed SupportExtRecord read passes an empty DEV_SupportExtRecordJSON_JSON
                // with ok false; any other failed read passes an empty DEV_RecordJSON_JSON.
                presenter.applySetting(ok, configName, ok ? data.getObj() : "SupportExtRecord".equals(configName)
                        ? new DEV_SupportExtRecordJSON_JSON() : new DEV_RecordJSON_JSON());
                return;
            }
        }
    }

    @Override
    public int collectConfig() {
        // Always returns 0 without reading the page; saving goes through saveConfigs.
        return 0;
    }

    /** Sends the record configs still bound, as the presenter holds them now. */
    @Override
    public void saveConfigs() {
        LoadingDialog.show(this);
        // Counts the requests sent; with Record and ExtRecord both bound it reaches 2, and any
        // other bound config adds nothing.
        pendingSaves = 0;
        // Walks a copy, so changes to the config list during the loop cannot disturb it.
        for (AlarmConfigHolder holder : configs.toArray(new AlarmConfigHolder[0])) {
            DEV_RecordJSON_JSON record = "Record".equals(holder.name) ? presenter.mainRecordJson
                    : "ExtRecord".equals(holder.name) ? presenter.subRecordJson : null;
            if (record != null) {
                pendingSaves++;
                // The name and channel are combined into the name used inside the sent data, while
                // the request itself takes them apart.
                String fullName = HandleConfigData.getFullName(holder.name, holder.channel);
                FunSDK.DevSetConfigByJson(registerSdkId(), AppSession.getInstance().devId, holder.name,
                        HandleConfigData.getSendData(fullName, "0x00000001", record), holder.channel, 5000, 0);
            }
        }
    }

    @Override
    public void bindSystemConfig(AlarmConfigHolder config) {
        addConfig(config);
    }

    /** The device records the main stream alone: the sub stream's config is left out. */
    @Override
    public void removeExtRecordConfig(AlarmConfigHolder config) {
        removeConfig(config);
    }

    @Override
    public void bindChannelConfig(AlarmConfigHolder config) {
        addConfig(config);
    }

    /** The config could not be read: it is not saved. */
    @Override
    public void removeFailedConfig(AlarmConfigHolder config) {
        removeConfig(config);
    }

    /** The device records the sub stream apart: its own settings show. */
    @Override
    public void showSubRecordSettings() {
        findViewById(R.id.ll_sub_record).setVisibility(View.VISIBLE);
    }

    @Override
    public void showRecordConfig(DEV_RecordJSON_JSON record) {
        // A mode missing from recordModes gives indexOf -1, which max turns into the first entry.
        setCheckedValue(R.id.sp_record_mode, Math.max(0, Arrays.asList(presenter.recordModes).indexOf(record.getRecordMode())));
    }

    /** The sub stream's config, shown in its own settings. */
    @Override
    public void showSubRecordConfig(DEV_RecordJSON_JSON record) {
        setSliderValue(R.id.st_sub_0_iPreRecord, record.getPreRecord());
        setSliderValue(R.id.st_sub_4_iPacketLength, record.getPacketLength());
        setCheckedValue(R.id.sp_sub_record_mode, Math.max(0, Arrays.asList(presenter.recordModes).indexOf(record.getRecordMode())));
    }

    @Override
    public void setSliderValue(int resId, int value) {
        ((SeekBar) findViewById(resId)).setProgress(value);
    }

    @Override
    public void setOptionText(int resId, String text) {
        ((TextView) findViewById(resId)).setText(text);
    }

    @Override
    public void setCheckedValue(int resId, int value) {
        ((Spinner) findViewById(resId)).setSelection(value);
    }

    @Override
    public int getSelectedIndex(int resId) {
        View view = findViewById(resId);
        // A SeekBar gives its progress; any other view is taken to be a Spinner and gives its
        // position.
        return view instanceof SeekBar ? ((SeekBar) view).getProgress() : ((Spinner) view).getSelectedItemPosition();
    }

    @Override
    public void showOptions(int resId, String[] values, int[] data) {
        ((Spinner) findViewById(resId)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, values));
    }
}
