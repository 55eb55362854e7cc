/*
 * Edits five device alarm configs on one screen for the channel stored in the session: motion,
 * blind, loss, human and sensor. initLayout creates a CommonAlarmConfig and an AlarmConfigHolder
 * for each config name, registers each one with addConfig, registers the toggle views and then
 * calls requestConfigs. Each reply reaches onConfigReceived, which parses it and copies its values
 * into views. If parsing fails, it counts the failure, drops the holder with removeConfig and
 * hides that section. collectConfig later reads the views back into the configs and recomputes the
 * record and snapshot masks for the stored channel.
 */
package com.mobile.myeye.device.alarm.normal.view;

import android.os.Bundle;
import android.view.View;

import app.client.core.AppSession;
import common.core.app.config.BaseAlarmActivity;
import core.mobile.app.config.AlarmConfigHolder;

import com.lib.DevSDK;
import com.lib.FunSDK;
import com.mobile.myeye.entity.CommonAlarmConfig;
import com.xmeye.tabapro.R;

public class NormalAlarmActivity extends BaseAlarmActivity {

    public AlarmConfigHolder motionAlarm;
    public AlarmConfigHolder blindAlarm;
    public AlarmConfigHolder lossAlarm;
    public AlarmConfigHolder sensorAlarm;
    public AlarmConfigHolder humanAlarm;

    /**
     * Parsed state of each config; initLayout passes each object to its holder.
     */
    public CommonAlarmConfig motionConfig;
    public CommonAlarmConfig blindConfig;
    public CommonAlarmConfig lossConfig;
    public CommonAlarmConfig sensorConfig;
    public CommonAlarmConfig humanConfig;

    /**
     * Number of replies that failed to parse; it is set to zero again in initLayout.
     */
    public int failCount = 0;
    /**
     * Read once from the session in the constructor, so a later change to the session channel is
     * not seen by this activity.
     */
    public int channel;

    public NormalAlarmActivity() {
        channel = AppSession.getInstance().channel;
    }

    /**
     * configName carries the config name matched by the cases below, and json is the text handed to
     * onParse. A parse result of 100 counts as success.
     */
    @Override
    public void onConfigReceived(String json, String configName) {
        // A config name that matches no case skips every branch and only reaches the failure-count
        // check below.
        switch (configName) {
            case "Detect.MotionDetect":
                if (motionConfig.onParse(json) == 100) {
                    setBoolValue(R.id.motion_st_0_bEnable, motionConfig.getEnable());
                    // Map the device sensitivity onto the three levels offered in the UI
                    int level = -1;
                    // Device levels pair up: 1–2 give 1, 3–4 give 3 and 5–6 give 6, which are the
                    // values the spinner offers. For example, level 4 becomes 3 and shows the
                    // second entry. Any other level becomes -1, which matches no spinner value.
                    switch (motionConfig.getLevel()) {
                        case 1:
                        case 2:
                            level = 1;
                            break;
                        case 3:
                        case 4:
                            level = 3;
                            break;
                        case 5:
                        case 6:
                            level = 6;
                            break;
                        default:
                            break;
                    }
                    // From here on the config holds the rounded level, not the one the device
                    // sent.
                    motionConfig.setLevel(level);
                    setBoolValue(R.id.motion_st_0_bEnable, motionConfig.getEnable());
                    setBoolValue(R.id.motion_record_bEnable, motionConfig.isRecord());
                    setBoolValue(R.id.motion_image_bEnable, motionConfig.isSnap());
                    setBoolValue(R.id.motion_pushmsg_bEnable, motionConfig.getMessage());
                    setIntValue(R.id.motion_alarm_grade, motionConfig.getLevel());
                } else {
                    // A failed section is removed from the registered configs and its layout is
                    // hidden, so it can't be edited on this screen.
                    failCount++;
                    removeConfig(motionAlarm);
                    findViewById(R.id.ll_dev_alarm_main).setVisibility(View.GONE);
                }
                break;
            case "Detect.BlindDetect":
                if (blindConfig.onParse(json) == 100) {
                    setBoolValue(R.id.blind_st_0_bEnable, blindConfig.getEnable());
                    setBoolValue(R.id.blind_record_bEnable, blindConfig.isRecord());
                    setBoolValue(R.id.blind_image_bEnable, blindConfig.isSnap());
                    setBoolValue(R.id.blind_pushmsg_bEnable, blindConfig.getMessage());
                } else {
                    failCount++;
                    removeConfig(blindAlarm);
                    findViewById(R.id.ll_blind_record_layout).setVisibility(View.GONE);
                }
                break;
            case "Detect.LossDetect":
                if (lossConfig.onParse(json) == 100) {
                    setBoolValue(R.id.loss_st_0_bEnable, lossConfig.getEnable());
                } else {
                    failCount++;
                    removeConfig(lossAlarm);
                    findViewById(R.id.rl_dev_alarm_video_loss_alarm).setVisibility(View.GONE);
                }
                break;
            case "Detect.HumanDetectionDVR":
                if(humanConfig.onParse(json) == 100) {
                    // The human section becomes visible only when its config parses.
                    findViewById(R.id.ll_dev_alarm_main_human).setVisibility(View.VISIBLE);
                    setBoolValue(R.id.human_st_0_bEnable, humanConfig.getEnable());
                    setBoolValue(R.id.human_record_bEnable, humanConfig.isRecord());
                    setBoolValue(R.id.human_image_bEnable, humanConfig.isSnap());
                    setBoolValue(R.id.human_pushmsg_bEnable, humanConfig.getMessage());
                } else {
                    failCount++;
                    removeConfig(humanAlarm);
                    findViewById(R.id.ll_dev_alarm_main_human).setVisibility(View.GONE);
                }
                break;
            case "Consumer.ConsSensorAlarm":
                if (sensorConfig.onParse(json) == 100) {
                    // The sensor section is shown only if it parses and the feature is not
                    // limited; its values are filled in even when it stays hidden.
                    if (!AppSession.SystemUtils.isFeatureLimited(this)) {
                        findViewById(R.id.ll_wireless_module_alarm_layout).setVisibility(View.VISIBLE);
                    }
                    setBoolValue(R.id.wireless_module_st_0_bEnable, sensorConfig.getEnable());
                    setBoolValue(R.id.wireless_module_image_bEnable, sensorConfig.isSnap());
                    setBoolValue(R.id.wireless_module_pushmsg_bEnable, sensorConfig.getMessage());
                } else {
                    failCount++;
                    removeConfig(sensorAlarm);
                    findViewById(R.id.ll_wireless_module_alarm_layout).setVisibility(View.GONE);
                }
                break;
        }

        // The screen closes when four of the five requested configs have failed; the count is
        // checked after every reply.
        if (failCount == 4)
            finish();
    }

    @Override
    public int collectConfig() {
        sensorConfig.setEnable(getViewValue(R.id.wireless_module_st_0_bEnable) != 0);
        sensorConfig.setMessage(getViewValue(R.id.wireless_module_pushmsg_bEnable) != 0);
        sensorConfig.setSnap(getViewValue(R.id.wireless_module_image_bEnable) != 0);
        sensorConfig.setSnapShotMask(DevSDK.SetSelectHex(sensorConfig.getSnapShotMask(), channel, sensorConfig.isSnap()));

        // Only the enable flag is saved for loss detection.
        lossConfig.setEnable(getViewValue(R.id.loss_st_0_bEnable) != 0);

        motionConfig.setEnable(getViewValue(R.id.motion_st_0_bEnable) != 0);
        motionConfig.setRecord(getViewValue(R.id.motion_record_bEnable) != 0);
        motionConfig.setMessage(getViewValue(R.id.motion_pushmsg_bEnable) != 0);
        // Spinner value 1 or 3 is kept, and any other value saves as 6. For example, device level
        // 2 loads as 1 and saves back as 1, and level 5 loads as 6 and saves as 6.
        if (getViewValue(R.id.motion_alarm_grade) == 1) {
            motionConfig.setLevel(1);
        } else if (getViewValue(R.id.motion_alarm_grade) == 3) {
            motionConfig.setLevel(3);
        } else {
            motionConfig.setLevel(6);
        }
        motionConfig.setRecordMask(DevSDK.SetSelectHex(motionConfig.getRecordMask(), channel, motionConfig.isRecord()));
        motionConfig.setSnap(getViewValue(R.id.motion_image_bEnable) != 0);
        motionConfig.setSnapShotMask(DevSDK.SetSelectHex(motionConfig.getSnapShotMask(), channel, motionConfig.isSnap()));

        blindConfig.setEnable(getViewValue(R.id.blind_st_0_bEnable) != 0);
        blindConfig.setRecord(getViewValue(R.id.blind_record_bEnable) != 0);
        blindConfig.setMessage(getViewValue(R.id.blind_pushmsg_bEnable) != 0);
        blindConfig.setRecordMask(DevSDK.SetSelectHex(blindConfig.getRecordMask(), channel, blindConfig.isRecord()));
        blindConfig.setSnap(getViewValue(R.id.blind_image_bEnable) != 0);
        blindConfig.setSnapShotMask(DevSDK.SetSelectHex(blindConfig.getSnapShotMask(), channel, blindConfig.isSnap()));

        humanConfig.setEnable(getViewValue(R.id.human_st_0_bEnable) != 0);
        humanConfig.setRecord(getViewValue(R.id.human_record_bEnable) != 0);
        humanConfig.setRecordMask(DevSDK.SetSelectHex(humanConfig.getRecordMask(), channel, humanConfig.isRecord()));
        humanConfig.setSnap(getViewValue(R.id.human_image_bEnable) != 0);
        humanConfig.setSnapShotMask(DevSDK.SetSelectHex(humanConfig.getSnapShotMask(), channel, humanConfig.isSnap()));
        humanConfig.setMessage(getViewValue(R.id.human_pushmsg_bEnable) != 0);
        return 0;
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_alarm_setting);

        initTitle("Configure_Alarm");

        // Labels and values pair by position: the first label gives 6, the second 3 and the third
        // 1. These match the levels used in onConfigReceived and collectConfig.
        setSpinnerItems(R.id.motion_alarm_grade,
                new String[]{FunSDK.TS("Alarm_Anvanced"), FunSDK.TS("Alarm_Middle"), FunSDK.TS("Alarm_Lower")},
                new int[]{6, 3, 1});

        failCount = 0;

        // Each name given to CommonAlarmConfig and its holder must be the same string that
        // onConfigReceived switches on, or that reply would match no case.
        motionConfig = new CommonAlarmConfig("Detect.MotionDetect");
        motionAlarm = new AlarmConfigHolder<>("Detect.MotionDetect", motionConfig);
        addConfig(motionAlarm);
        blindConfig = new CommonAlarmConfig("Detect.BlindDetect");
        blindAlarm = new AlarmConfigHolder<>("Detect.BlindDetect", blindConfig);
        addConfig(blindAlarm);
        lossConfig = new CommonAlarmConfig("Detect.LossDetect");
        lossAlarm = new AlarmConfigHolder<>("Detect.LossDetect", lossConfig);
        addConfig(lossAlarm);
        humanConfig = new CommonAlarmConfig("Detect.HumanDetectionDVR");
        humanAlarm = new AlarmConfigHolder<>("Detect.HumanDetectionDVR", humanConfig);
        addConfig(humanAlarm);
        sensorConfig = new CommonAlarmConfig("Consumer.ConsSensorAlarm");
        sensorAlarm = new AlarmConfigHolder<>("Consumer.ConsSensorAlarm", sensorConfig);
        addConfig(sensorAlarm);

        registerView(R.id.wx_st_0_bEnable);
        registerView(R.id.loss_st_0_bEnable);
        registerView(R.id.motion_st_0_bEnable);
        registerView(R.id.motion_record_bEnable);
        registerView(R.id.motion_image_bEnable);
        registerView(R.id.motion_pushmsg_bEnable);
        registerView(R.id.blind_st_0_bEnable);
        registerView(R.id.blind_record_bEnable);
        registerView(R.id.blind_image_bEnable);
        registerView(R.id.blind_pushmsg_bEnable);
        registerView(R.id.wireless_module_st_0_bEnable);
        registerView(R.id.wireless_module_pushmsg_bEnable);
        registerView(R.id.wireless_module_image_bEnable);
        registerView(R.id.human_st_0_bEnable);
        registerView(R.id.human_record_bEnable);
        registerView(R.id.human_image_bEnable);
        registerView(R.id.human_pushmsg_bEnable);

        // Called last, so every holder and view is registered before any reply is handled.
        requestConfigs();
    }
}
