/*
 * Drives the recording-settings screen. loadSettings binds three config holders to the view: the
 * stream ability ("SupportExtRecord"), the main-stream config ("Record") and the sub-stream config
 * ("ExtRecord"). applySetting receives each result and fills the view from it. Slider and spinner
 * callbacks then write the user's edits into mainRecordJson or subRecordJson, depending on
 * streamIndex and extRecordSupported. loadPending blocks applyRecordMode until the first Record or
 * ExtRecord result arrives, so mode selections made before then do not change the configs.
 * loadSettings must run before applySetting, because failure handling passes recordTask and
 * extRecordTask back to the view.
 */
package app.video.client.device.lanvivex.presenter;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;

import core.mobile.app.config.AlarmConfigHolder;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.DEV_RecordJSON_JSON;
import com.lib.bean.DEV_SupportExtRecordJSON_JSON;
import com.lib.bean.HandleConfigData;
import com.xmeye.tabapro.R;

import lanvivex.contract.LanviVexPresenter;
import lanvivex.contract.LanviVexView;

public class RecordSettingPresenter implements LanviVexPresenter {
    public AlarmConfigHolder extRecordTask;
    /**
     * Set only when the ability value is 2. While it is true, the shared sliders and mode spinner
     * always edit mainRecordJson, and the sub stream has its own st_sub_ widgets.
     */
    public boolean extRecordSupported;
    /**
     * Set by any successful Record or ExtRecord result. Until then, switching streams only updates
     * streamIndex.
     */
    public boolean hasRecordData = false;
    public DEV_RecordJSON_JSON mainRecordJson;
    /**
     * Last position chosen in sp_record_mode; it is applied again to whichever stream gets
     * selected.
     */
    public int recordModeIndex;
    /**
     * Positions match the mode spinner: 0 is ManualRecord, 1 is ClosedRecord, 2 is ConfigRecord.
     */
    public String[] recordModes;
    public AlarmConfigHolder recordTask;
    /**
     * 0 means the main stream and 1 the sub stream, as chosen in sp_dev_video_setting_recording.
     */
    public int streamIndex;
    public DEV_RecordJSON_JSON subRecordJson;
    public AlarmConfigHolder supportExtTask;
    public DEV_SupportExtRecordJSON_JSON supportExtRecordJson;
    public LanviVexView view;

    public boolean loadPending = true;

    public RecordSettingPresenter(LanviVexView view) {
        this.view = view;
        mainRecordJson = new DEV_RecordJSON_JSON();
        subRecordJson = new DEV_RecordJSON_JSON();
        supportExtRecordJson = new DEV_SupportExtRecordJSON_JSON();
        recordModes = new String[]{"ManualRecord", "ClosedRecord", "ConfigRecord"};
    }

    @Override
    public void onSeekChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The stored value comes from view.getSelectedIndex for the slider; progress is used only
        // to build the label text.
        switch (seekBar.getId()) {
            case R.id.st_0_iPreRecord:
                view.setOptionText(R.id.st_0_iPreRecord_tv, progress + FunSDK.TS("Second"));
                if (extRecordSupported) {
                    mainRecordJson.setPreRecord(view.getSelectedIndex(R.id.st_0_iPreRecord));
                    return;
                }
                view.setOptionText(R.id.st_0_iPreRecord_tv, progress + FunSDK.TS("Second"));
                switch (streamIndex) {
                    case 0:
                        mainRecordJson.setPreRecord(view.getSelectedIndex(R.id.st_0_iPreRecord));
                        return;
                    case 1:
                        subRecordJson.setPreRecord(view.getSelectedIndex(R.id.st_0_iPreRecord));
                        return;
                    default:
                        return;
                }
            case R.id.st_4_iPacketLength:
                // Packet length has a minimum of 1, so a slider dragged to 0 snaps back to 1 and
                // its label reads 1 plus the minute unit.
                if (progress <= 0) {
                    seekBar.setProgress(1);
                    progress = 1;
                }
                view.setOptionText(R.id.st_4_iPacketLength_tv, progress + FunSDK.TS("Minite"));
                if (extRecordSupported) {
                    mainRecordJson.setPacketLength(view.getSelectedIndex(R.id.st_4_iPacketLength));
                    return;
                }
                switch (streamIndex) {
                    case 0:
                        mainRecordJson.setPacketLength(view.getSelectedIndex(R.id.st_4_iPacketLength));
                        return;
                    case 1:
                        subRecordJson.setPacketLength(view.getSelectedIndex(R.id.st_4_iPacketLength));
                        return;
                    default:
                        return;
                }
            // The st_sub_ sliders always edit subRecordJson, whatever streamIndex is.
            case R.id.st_sub_0_iPreRecord:
                view.setOptionText(R.id.st_sub_0_iPreRecord_tv, progress + FunSDK.TS("Second"));
                subRecordJson.setPreRecord(view.getSelectedIndex(R.id.st_sub_0_iPreRecord));
                return;
            case R.id.st_sub_4_iPacketLength:
                view.setOptionText(R.id.st_sub_4_iPacketLength_tv, progress + FunSDK.TS("Minite"));
                subRecordJson.setPacketLength(view.getSelectedIndex(R.id.st_sub_4_iPacketLength));
                return;
            default:
                return;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View itemView, int position, long id) {
        if (adapterView.getId() == R.id.sp_dev_video_setting_recording) {
            // 0: main stream, 1: sub stream
            switch (position) {
                case 0:
                    streamIndex = 0;
                    // The chosen stream's values go into the sliders. The other stream is forced
                    // to ClosedRecord and the chosen one gets recordModeIndex. With mode index 2
                    // on the sub stream, main becomes ClosedRecord and sub becomes ConfigRecord,
                    // so only one stream records at a time.
                    if (hasRecordData) {
                        view.setSliderValue(R.id.st_0_iPreRecord, mainRecordJson.getPreRecord());
                        view.setSliderValue(R.id.st_4_iPacketLength, mainRecordJson.getPacketLength());
                        applyRecordMode(1, subRecordJson);
                        applyRecordMode(recordModeIndex, mainRecordJson);
                        return;
                    }
                    return;
                case 1:
                    streamIndex = 1;
                    if (hasRecordData) {
                        view.setSliderValue(R.id.st_0_iPreRecord, subRecordJson.getPreRecord());
                        view.setSliderValue(R.id.st_4_iPacketLength, subRecordJson.getPacketLength());
                        applyRecordMode(1, mainRecordJson);
                        applyRecordMode(recordModeIndex, subRecordJson);
                        return;
                    }
                    return;
                default:
                    return;
            }
        } else if (adapterView.getId() == R.id.sp_record_mode) {
            recordModeIndex = position;
            DEV_RecordJSON_JSON recordJson = mainRecordJson;
            // With extRecordSupported the shared spinner always targets the main config, even if
            // streamIndex was left at 1.
            if (streamIndex != 0 && !extRecordSupported) {
                recordJson = subRecordJson;
            }
            applyRecordMode(position, recordJson);
        } else if (adapterView.getId() == R.id.sp_sub_record_mode) {
            applyRecordMode(position, subRecordJson);
        }
    }

    /**
     * index must be 0 to 2. While loadPending is true, or when recordJson is null, nothing
     * changes. When a mask is present, slot 0 of days 0 to 6 gets the mask string for the mode and
     * a whole-day time section, so both arrays need at least seven rows.
     */
    public final void applyRecordMode(int index, DEV_RecordJSON_JSON recordJson) {
        if (recordJson != null && !loadPending) {
            recordJson.setRecordMode(recordModes[index]);
            if (recordJson.getMask() != null) {
                for (int day = 0; day < 7; day++) {
                    recordJson.getMask()[day][0] = index == 2 ? "0x00000006" : "0x00000007";
                    recordJson.getTimeSection()[day][0] = "1 00:00:00-24:00:00";
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.getId();
        }
        return false;
    }

    @Override
    public void loadSettings() {
        // The ability query uses channel -1 and is bound as a channel config; the two record
        // configs are bound as system configs.
        supportExtTask = new AlarmConfigHolder("SupportExtRecord", supportExtRecordJson, null);
        supportExtTask.channel = -1;
        view.bindChannelConfig(supportExtTask);

        recordTask = new AlarmConfigHolder("Record", mainRecordJson, null);
        view.bindSystemConfig(recordTask);

        extRecordTask = new AlarmConfigHolder("ExtRecord", subRecordJson, null);
        view.bindSystemConfig(extRecordTask);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent content) {
        return 0;
    }

    @Override
    public void applySetting(boolean isOk, String configName, Object config) {
        // configName must not be null: if it is, the == test fails and equals throws.
        if (configName == "Record" || configName.equals("Record")) {
            // The delivered object replaces the current reference, even on failure, so later
            // slider and spinner edits go into this instance.
            mainRecordJson = (DEV_RecordJSON_JSON) config;
            if (isOk) {
                hasRecordData = true;
                view.setSliderValue(R.id.st_0_iPreRecord, mainRecordJson.getPreRecord());
                view.setSliderValue(R.id.st_4_iPacketLength, mainRecordJson.getPacketLength());
                view.showRecordConfig(mainRecordJson);
            } else {
                view.removeFailedConfig(recordTask);
            }
            // Either record result, whether it succeeded or failed, clears loadPending and so
            // enables applyRecordMode.
            loadPending = false;
        } else if (configName == "ExtRecord" || configName.equals("ExtRecord")) {
            subRecordJson = (DEV_RecordJSON_JSON) config;
            if (isOk) {
                hasRecordData = true;
                // With ability type 2 the sub config goes to showSubRecordConfig, in its own
                // settings. Otherwise the sub stream is selected only when its mode is
                // ConfigRecord or ManualRecord.
                if (extRecordSupported) {
                    view.showSubRecordConfig(subRecordJson);
                } else if ("ConfigRecord".equals(subRecordJson.getRecordMode()) || "ManualRecord".equals(subRecordJson.getRecordMode())) {
                    // Without its own sub settings, a recording sub stream is shown by selecting
                    // position 1 in the stream spinner and loading its values into the shared
                    // controls.
                    view.setCheckedValue(R.id.sp_dev_video_setting_recording, 1);
                    view.showRecordConfig(subRecordJson);
                }
            } else {
                view.removeFailedConfig(extRecordTask);
            }
            loadPending = false;
        } else if (configName == "SupportExtRecord" || configName.equals("SupportExtRecord")) {
            supportExtRecordJson = (DEV_SupportExtRecordJSON_JSON) config;
            if (isOk) {
                System.out.println(configName + "--->是否支持辅码流返回数据成功。" + supportExtRecordJson.getAbilityPram());
                String abilityPram = supportExtRecordJson.getAbilityPram();
                // The ability value is read as hex, with an exact string match as a fallback. 0
                // offers the main stream only and drops ExtRecord. 1 offers main and sub. 2
                // offers the main stream only and sets extRecordSupported. Any other value leaves
                // the options unchanged.
                int extType = HandleConfigData.getIntFromHex(abilityPram);
                if (extType == 0 || "0x00000000".equals(abilityPram)) {
                    view.showOptions(R.id.sp_dev_video_setting_recording, new String[]{FunSDK.TS("Main_stream")}, null);
                    view.removeExtRecordConfig(extRecordTask);
                } else if (extType == 1 || "0x00000001".equals(abilityPram)) {
                    view.showOptions(R.id.sp_dev_video_setting_recording, new String[]{FunSDK.TS("Main_stream"), FunSDK.TS("Sub_stream")}, null);
                } else if (extType == 2 || "0x00000002".equals(abilityPram)) {
                    view.showOptions(R.id.sp_dev_video_setting_recording, new String[]{FunSDK.TS("Main_stream")}, null);
                    extRecordSupported = true;
                    view.showSubRecordSettings();
                }
            } else {
                // When the ability query fails, only the main stream is offered, but the ExtRecord
                // holder is still bound.
                view.showOptions(R.id.sp_dev_video_setting_recording, new String[]{FunSDK.TS("Main_stream")}, null);
            }
        }
    }
}
