/*
 * Edits the motion and human detection settings of one channel through RenraNiaPresenter.
 * initLayout requests the device's SystemInfo to build the channel list, then calls readChannel,
 * which replaces the presenter for the chosen channel and starts its read chain. The presenter
 * answers through the on… callbacks; each fills its controls and shows the sections the channel
 * supports. Save copies every control into the presenter and calls saveMotionConfig, and
 * onConfigSaved closes the page. The current channel lives in AppSession and is shared by
 * readChannel, the channel list and the SystemInfo reply.
 */
package com.mobile.myeye.device.alarm.human.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.client.core.AppSession;
import app.devicelist.AbilityVoiceAdapter;
import app.devicelist.SettingAdapter;
import app.renrania.control.RenraNiaCallback;
import app.renrania.impl.RenraNiaPresenter;
import app.ui.base.BaseActivity;
import app.ui.dialog.ErrorHandler;
import app.util.ByteUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.AbilityVoiceTip;
import com.xmeye.tabapro.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Motion and human detection of one channel of the current device: the motion alarm and its
 * level, human detection with its track and rule, face detection and the alarm voice tips, as the
 * device supports them. The device's channels are listed; picking one reads that channel.
 */
public class HumanDetectionActivity extends BaseActivity implements RenraNiaCallback, AdapterView.OnItemClickListener {
    /** Motion levels of the level spinner, as the presenter maps the device's levels. */
    public static final int[] LEVELS = {6, 3, 1};
    public RenraNiaPresenter presenter;
    /**
     * These are filled from the presenter's callbacks and read back only on save.
     */
    public CheckBox alarmEnable, recordEnable, snapEnable, messageEnable, humanEnable, trackEnable, ruleEnable, faceEnable, voiceEnable;
    public Spinner levelSpinner, ruleSpinner;
    public ListView channelList, voiceList;
    /**
     * Holds the rule type for each rule spinner position and is rebuilt in onHumanConfig; it is
     * empty when the channel supports neither rule.
     */
    public List<Integer> ruleTypes = new ArrayList<>();
    /**
     * One row per channel; a row's index is both its list position and its channel number.
     */
    public List<SettingAdapter.SettingItem> channels = new ArrayList<>();
    /**
     * Set in onVoiceEnable from the presenter; it is null before that and is read by voice list
     * clicks.
     */
    public List<AbilityVoiceTip.VoiceTip> voiceTips;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_human_detection);
        alarmEnable = (CheckBox) findViewById(R.id.cb_alarm_enable);
        recordEnable = (CheckBox) findViewById(R.id.cb_alarm_record);
        snapEnable = (CheckBox) findViewById(R.id.cb_alarm_snap);
        messageEnable = (CheckBox) findViewById(R.id.cb_alarm_message);
        humanEnable = (CheckBox) findViewById(R.id.cb_human_enable);
        trackEnable = (CheckBox) findViewById(R.id.cb_human_track);
        ruleEnable = (CheckBox) findViewById(R.id.cb_rule_enable);
        faceEnable = (CheckBox) findViewById(R.id.cb_face_enable);
        voiceEnable = (CheckBox) findViewById(R.id.cb_voice_enable);
        levelSpinner = (Spinner) findViewById(R.id.sp_alarm_level);
        ruleSpinner = (Spinner) findViewById(R.id.sp_rule_type);
        channelList = (ListView) findViewById(R.id.lv_channels);
        voiceList = (ListView) findViewById(R.id.lv_voice_tips);
        // Spinner positions 0 to 2 match LEVELS, so position 1 stands for level 3.
        levelSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                new String[]{FunSDK.TS("Alarm_Anvanced"), FunSDK.TS("Alarm_Middle"), FunSDK.TS("Alarm_Lower")}));
        channelList.setAdapter(new SettingAdapter(this, channels));
        channelList.setOnItemClickListener(this);
        // One listener serves both lists; onItemClick tells them apart by parent.
        voiceList.setOnItemClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

        // The channel count comes from the device's SystemInfo; the list is filled on its reply.
        FunSDK.DevGetConfigByJson(registerSdkId(), AppSession.getInstance().devId, "SystemInfo", 4096, -1, 5000, 0);
        // Reads the channel stored in the session before the channel list exists. The presenter is
        // still null here, so readChannel skips the unregister.
        readChannel(AppSession.getInstance().channel);
    }

    /** Shows nothing of the last channel and starts the presenter's read chain for this one. */
    public void readChannel(int channel) {
        // The previous presenter's SDK id is unregistered, so the old channel's presenter stops
        // receiving SDK replies.
        if (presenter != null) {
            FunSDK.UnRegUser(presenter.funSdkId);
        }
        // The channel is stored in the session first, so a SystemInfo reply that arrives later
        // checks the same row.
        AppSession.getInstance().channel = channel;
        for (SettingAdapter.SettingItem item : channels) {
            item.setChecked(item.getIndex() == channel);
        }
        ((SettingAdapter) channelList.getAdapter()).notifyDataSetChanged();
        // Every section that depends on support is hidden until the new presenter's callbacks show
        // it again, so nothing from the last channel stays visible.
        for (int id : new int[]{R.id.ll_human, R.id.ll_rule, R.id.tv_digital_human, R.id.cb_face_enable, R.id.cb_voice_enable, R.id.lv_voice_tips}) {
            findViewById(id).setVisibility(View.GONE);
        }
        presenter = new RenraNiaPresenter(this, AppSession.getInstance().devId, channel);
        presenter.requestMotionConfig();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Only a reply with id 5128, an arg1 that is not negative and the name SystemInfo rebuilds
        // the list; every other reply returns 0 untouched.
        if (msg.what == 5128 && msg.arg1 >= 0 && "SystemInfo".equals(ex.str)) {
            try {
                JSONObject info = new JSONObject(ByteUtils.bytesToString(ex.pData)).getJSONObject("SystemInfo");
                // Analog and digital channels add up: 4 VideoInChannel and 2 DigChannel give rows
                // 0 to 5. A missing key counts as 0.
                int count = info.optInt("VideoInChannel") + info.optInt("DigChannel");
                channels.clear();
                for (int i = 0; i < count; i++) {
                    SettingAdapter.SettingItem item = new SettingAdapter.SettingItem();
                    item.setIndex(i);
                    item.setEnabled(true);
                    item.setChecked(i == AppSession.getInstance().channel);
                    channels.add(item);
                }
                ((SettingAdapter) channelList.getAdapter()).notifyDataSetChanged();
            } catch (JSONException e) {
                // Bad JSON is printed and the list is left as it was.
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == channelList) {
            // The position is used as the channel number, which holds because the rows were added
            // in index order.
            readChannel(position);
            return;
        }
        // Only the tapped tip is marked selected, and its VoiceEnum goes to the presenter.
        // voiceTips is set in onVoiceEnable before this list has an adapter to click.
        for (int i = 0; i < voiceTips.size(); i++) {
            voiceTips.get(i).selected = i == position;
        }
        presenter.setVoiceType(voiceTips.get(position).VoiceEnum);
        ((AbilityVoiceAdapter) voiceList.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_save) {
            presenter.setAlarmEnable(alarmEnable.isChecked());
            presenter.setRecordEnable(recordEnable.isChecked());
            presenter.setSnapEnable(snapEnable.isChecked());
            presenter.setAlarmMessage(messageEnable.isChecked());
            // The spinner position maps back to a device level: position 2 (Lower) writes 1.
            presenter.setAlarmLevel(LEVELS[levelSpinner.getSelectedItemPosition()]);
            presenter.setHumanEnable(humanEnable.isChecked());
            presenter.setShowTrack(trackEnable.isChecked());
            // Skipped when no rule type is offered, because the spinner is then empty and its
            // selected position of -1 would not index ruleTypes.
            if (!ruleTypes.isEmpty()) {
                presenter.setPedRuleEnable(ruleEnable.isChecked());
                presenter.setPedRuleType(ruleTypes.get(ruleSpinner.getSelectedItemPosition()));
            }
            // Face and voice values are sent on every save, whether or not their controls are
            // shown.
            presenter.setFaceEnable(faceEnable.isChecked());
            presenter.setVoiceEnable(voiceEnable.isChecked());
            presenter.saveMotionConfig();
        }
    }

    @Override
    public void onMotionConfig(boolean isEnable, boolean isRecord, boolean isSnapShot, boolean isMessage, int level) {
        alarmEnable.setChecked(isEnable);
        recordEnable.setChecked(isRecord);
        snapEnable.setChecked(isSnapShot);
        messageEnable.setChecked(isMessage);
        // A level that is not in LEVELS leaves the spinner where it was; level 3 selects position
        // 1 (Middle).
        for (int i = 0; i < LEVELS.length; i++) {
            if (LEVELS[i] == level) {
                levelSpinner.setSelection(i);
            }
        }
    }

    @Override
    public void onHumanConfig(boolean isSupportShowTrack, boolean isSupportLine, boolean isSupportArea, boolean isEnable, boolean isShowTrack, int ruleType, boolean isRuleEnable) {
        findViewById(R.id.ll_human).setVisibility(View.VISIBLE);
        humanEnable.setChecked(isEnable);
        trackEnable.setVisibility(isSupportShowTrack ? View.VISIBLE : View.GONE);
        trackEnable.setChecked(isShowTrack);
        // Rule types 0 (line) and 1 (area), each offered when the channel supports it.
        ruleTypes.clear();
        List<String> labels = new ArrayList<>();
        if (isSupportLine) {
            ruleTypes.add(0);
            labels.add(FunSDK.TS("Alert_Line"));
        }
        if (isSupportArea) {
            ruleTypes.add(1);
            labels.add(FunSDK.TS("Alert_Area"));
        }
        ruleSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels));
        // An offered ruleType keeps its position. One that is not offered gives -1 from indexOf
        // and falls to position 0: with only area supported and ruleType 0, area is selected.
        ruleSpinner.setSelection(Math.max(0, ruleTypes.indexOf(ruleType)));
        ruleEnable.setChecked(isRuleEnable);
        // The rule section shows only when at least one type was added.
        findViewById(R.id.ll_rule).setVisibility(ruleTypes.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFaceSupported(boolean isSupported) {
        faceEnable.setVisibility(isSupported ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFaceEnable(boolean isEnable) {
        faceEnable.setChecked(isEnable);
    }

    @Override
    public void onDigitalHumanSupported(boolean isSupport) {
        findViewById(R.id.tv_digital_human).setVisibility(isSupport ? View.VISIBLE : View.GONE);
    }

    /** Comes right after the voice tips were read, so the list is shown with it. */
    @Override
    public void onVoiceEnable(boolean isEnable) {
        voiceEnable.setVisibility(View.VISIBLE);
        voiceEnable.setChecked(isEnable);
        // The tips are taken from the presenter at this point, so the list shows those read for
        // the current channel.
        voiceTips = presenter.getVoiceTips();
        voiceList.setAdapter(new AbilityVoiceAdapter(this, voiceTips));
        voiceList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetConfigError(int msgId, String jsonName, int ret) {
        // The config name is passed as the error's message text.
        ErrorHandler.getInstance().showError(msgId, ret, jsonName, true);
    }

    @Override
    public void onSetConfigError(int msgId, String jsonName, int ret) {
        ErrorHandler.getInstance().showError(msgId, ret, jsonName, true);
    }

    @Override
    public void onConfigSaved() {
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
        // The page closes once a save succeeds.
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onDestroy() {
        // Releases the id of the last presenter that readChannel made.
        FunSDK.UnRegUser(presenter.funSdkId);
        super.onDestroy();
    }
}
