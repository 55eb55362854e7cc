/*
 * Shows and edits the white light work mode of one device channel. attachToParent records the
 * channel and requests Camera.WhiteLight once. OnFunSDKResult parses the reply into mWhiteLight
 * and sets the matching radio button, time texts or intelligent spinners. Radio changes, time
 * picks and spinner picks change mWhiteLight and send it straight back through saveConfig, so
 * these edits need a parsed reply first. Programmatic updates do not save: radio changes need a
 * pressed button, and spinner picks need userTouched, which onTouch sets.
 */
package camera.light.view;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.base.BaseActivity;
import app.client.core.setting.BaseSettingView;
import app.util.ByteUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.entity.CameraWhiteLight;
import com.xmeye.tabapro.R;

/**
 * 设备白光灯模式设置
 */
public class WhiteLightSettingView extends BaseSettingView implements RadioGroup.OnCheckedChangeListener,
        View.OnTouchListener, AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Last parsed Camera.WhiteLight config. Every edit writes into it, and saveConfig sends its
     * getSendMsg text.
     */
    public CameraWhiteLight mWhiteLight;
    public RadioGroup mMoudleSwitch;
    public TextView mOpenTimeTextView;
    public TextView mCloseTimeTextView;
    /**
     * Each entry is a whole number of seconds followed by one letter. The code strips the last
     * character and parses the rest, so "30s" becomes 30. The order gives the duration spinner's
     * positions.
     */
    public String[] mDurations;
    /**
     * Three sensitivity labels. Position p is saved as level p*2+1, so positions 0, 1 and 2 become
     * levels 1, 3 and 5.
     */
    public String[] mlevels;
    /**
     * Made visible only for Timing mode.
     */
    public LinearLayout mTimeSettingLayout;
    /**
     * Made visible only for Intelligent mode when the light has a moveTrigLight.
     */
    public LinearLayout mIntelligentSettingLayout;
    /**
     * Channel taken from attachToParent's channel. It is used for both the get and the set of
     * Camera.WhiteLight.
     */
    public int mChannel;

    /**
     * init and the device id are set first, then the layout is built at once with the system
     * LayoutInflater and no container, so rootView exists before any attach or reply.
     */
    public WhiteLightSettingView(Context context, String devId) {
        init(context);
        deviceId = devId;
        createView(
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE), null);
    }

    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with no parent, so the container argument is not used.
        rootView = inflater.inflate(R.layout.white_light, null);

        mMoudleSwitch = (RadioGroup) rootView.findViewById(R.id.switch_white_light_radio_group);
        mOpenTimeTextView = (TextView) rootView.findViewById(R.id.open_setting_text_white_light);
        View openSettingView = rootView.findViewById(R.id.setting_open_time_rl_white_light);
        openSettingView.setOnClickListener(this);
        View closeSettingView = rootView.findViewById(R.id.setting_close_time_rl_white_light);
        closeSettingView.setOnClickListener(this);
        mCloseTimeTextView = (TextView) rootView.findViewById(R.id.close_setting_text_white_light);
        mTimeSettingLayout = (LinearLayout) rootView.findViewById(R.id.time_setting);
        mIntelligentSettingLayout = (LinearLayout) rootView.findViewById(R.id.intelligent_model_setting);
        mDurations = new String[]{"5s", "10s", "30s", "60s", "90s", "120s"};
        mlevels = new String[]{FunSDK.TS("Intelligent_level_Low"),
                FunSDK.TS("Intelligent_level_Middle"),
                FunSDK.TS("Intelligent_level_Height")};
        // Each value array lists the indexes of its label array, one per label.
        initSpinner(R.id.setting_intelligent_sensitivity, mlevels, new int[]{0, 1, 2});
        initSpinner(R.id.setting_Intelligent_duration, mDurations, new int[]{0, 1, 2, 3, 4, 5});

        String[] colorModels = new String[]{FunSDK.TS("Auto_Color"), FunSDK.TS
                ("Setting_Color"), FunSDK.TS("Setting_White_Black")};
        int[] colorModelValues = new int[]{0, 1, 2};
        // The colour mode spinner is wired like the others, but onItemSelected does nothing for
        // its picks.
        initSpinner(R.id.setting_expert_color_white_light, colorModels, colorModelValues);

        mMoudleSwitch.setOnCheckedChangeListener(this);

        // The Intelligent radio button gets a touch listener, so a light without moveTrigLight can
        // block it before it is checked.
        rootView.findViewById(R.id.switch_intelligent_white_light)
                .setOnTouchListener(this);

        Spinner level = (Spinner) rootView.findViewById(R.id.setting_intelligent_sensitivity);
        level.setOnItemSelectedListener(this);

        Spinner duration = (Spinner) rootView.findViewById(R.id.setting_Intelligent_duration);
        duration.setOnItemSelectedListener(this);

        Spinner expert = (Spinner) rootView.findViewById(R.id.setting_expert_color_white_light);
        // Touch listeners on all three spinners set userTouched, so only picks after a real touch
        // reach the save code in onItemSelected.
        level.setOnTouchListener(this);
        duration.setOnTouchListener(this);
        expert.setOnTouchListener(this);
        expert.setOnItemSelectedListener(this);

        BaseActivity.translateViewTexts((ViewGroup) rootView);


        return rootView;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128:
                // A Camera.WhiteLight reply replaces mWhiteLight only when it parses.
                if ("Camera.WhiteLight".equals(msgContent.str)) {
                    CameraWhiteLight whiteLight = new CameraWhiteLight("Camera.WhiteLight");
                    // Parsed for mChannel, which attachToParent set before it sent the request.
                    if (whiteLight.onParse(ByteUtils.bytesToString(msgContent.pData), mChannel) == 100) {
                        mWhiteLight = whiteLight;
                        // Checking a radio button here fires onCheckedChanged, which does nothing
                        // unless the button is pressed. A loaded reply therefore sends no save.
                        if (mWhiteLight.getWorkMode().equals("Auto")) {
                            mMoudleSwitch.check(R.id.switch_auto_white_light);
                        } else if (mWhiteLight.getWorkMode().equals("KeepOpen")) {
                            mMoudleSwitch.check(R.id.switch_open_white_light);
                        } else if (mWhiteLight.getWorkMode().equals("Timing")) {
                            // Only Timing and Intelligent change layout visibility here; the other
                            // modes leave both layouts as they were.
                            mMoudleSwitch.check(R.id.switch_timing_white_light);
                            mTimeSettingLayout.setVisibility(View.VISIBLE);
                            String openTime;
                            String closeTime;
                            // Times come from the start and end hours and minutes; for example,
                            // 6:5 and 18:30 show 06:05 and 18:30.
                            openTime = formatHourMinute(mWhiteLight.getSHour(), mWhiteLight.getSMinute());
                            closeTime = formatHourMinute(mWhiteLight.getEHour(), mWhiteLight.getEMinute());
                            mOpenTimeTextView.setText(openTime);
                            mCloseTimeTextView.setText(closeTime);
                        } else if (mWhiteLight.getWorkMode().equals("Close")) {
                            mMoudleSwitch.check(R.id.switch_close_white_light);
                        } else if (mWhiteLight.getWorkMode().equals("Intelligent")) {
                            // An Intelligent mode without moveTrigLight checks no button at all.
                            if (mWhiteLight.getMoveTrigLight() != null) {
                                mMoudleSwitch.check(R.id.switch_intelligent_white_light);
                                mIntelligentSettingLayout.setVisibility(View.VISIBLE);
                                int level = mWhiteLight.getLevel();
                                int modelLevel = 0;
                                // Maps device level to spinner position: up to 2 gives 0, 3 gives
                                // 1, and above 3 gives 2. Saved levels 1, 3 and 5 therefore return
                                // to positions 0, 1 and 2.
                                if (level <= 2) {
                                    modelLevel = 0;
                                } else if (level == 3) {
                                    modelLevel = 1;
                                } else if (level > 3) {
                                    modelLevel = 2;
                                }
                                int duration = mWhiteLight.getDuration();

                                Spinner spinner = (Spinner) rootView.findViewById(R.id.setting_intelligent_sensitivity);
                                spinner.setSelection(modelLevel);
                                // Selects the entry whose number equals the device duration; for
                                // example, 60 selects index 3. A duration not in the list leaves
                                // the spinner as it was.
                                for (int i = 0; i < mDurations.length; i++) {
                                    String temp = mDurations[i];
                                    temp = temp.substring(0, temp.length() - 1);
                                    int timer = Integer.parseInt(temp);
                                    if (timer == duration) {
                                        spinner = (Spinner) rootView.findViewById(R.id.setting_Intelligent_duration);
                                        spinner.setSelection(i);
                                    }
                                }
                            }
                        }

                        // Loading closes after a parsed reply and after a failed parse alike.
                        if (this.loadingView != null) {
                            this.loadingView.dismissLoading();
                        }
                    } else {
                        // A reply that fails to parse keeps the previous mWhiteLight and only
                        // shows a toast.
                        Toast.makeText(context.getApplicationContext(), FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                        if (this.loadingView != null) {
                            this.loadingView.dismissLoading();
                        }
                    }
                }
                break;
            case 5129:
                if (this.loadingView != null) {
                    this.loadingView.dismissLoading();
                }
                break;

            default:
                break;
        }

        // Every reply is also passed to the base class, and its result is returned.
        return super.OnFunSDKResult(msg, msgContent);

    }

    /****************************************
     *	功 能: 保存白光灯配置
     *****************************************/
    @Override
    public void saveConfig() {
        // The base saveConfig runs first. Then mWhiteLight is sent for mChannel with timeout 5000
        // and seq 0, so the caller needs a parsed mWhiteLight.
        super.saveConfig();
        FunSDK.DevSetConfigByJson(handleId, deviceId, "Camera.WhiteLight",
                mWhiteLight.getSendMsg(), mChannel, 5000, 0);
    }

    @Override
    public boolean onTimeSet(int hour, int minute, boolean isStartTime) {
        // isStartTime picks the open or the close time. The text, the config and a save all follow
        // at once, and true is returned in both cases.
        if (isStartTime) {
            mOpenTimeTextView.setText(formatTime(hour, minute));
            mWhiteLight.setSHour(hour);
            mWhiteLight.setSMinute(minute);
            saveConfig();
        } else {
            mCloseTimeTextView.setText(formatTime(hour, minute));
            mWhiteLight.setEHour(hour);
            mWhiteLight.setEMinute(minute);
            saveConfig();
        }
        return true;
    }

    /**
     * Zero-pads an hour or minute below 10; for example, 7 and 5 give "07:05", and 13 and 30 give
     * "13:30". onClick reads this two-digit hour form back.
     */
    public final String formatTime(int hour, int min) {
        StringBuffer timingsBuffer = new StringBuffer();
        if (hour < 10) {
            timingsBuffer.append("0");
            timingsBuffer.append(hour);
            timingsBuffer.append(":");
        } else {
            timingsBuffer.append(hour);
            timingsBuffer.append(":");
        }

        if (min < 10) {
            timingsBuffer.append("0");
            timingsBuffer.append(min);
        } else {
            timingsBuffer.append(min);
        }

        return timingsBuffer.toString();
    }

    @Override
    public void attachToParent(ViewGroup parent,
                  ViewGroup.LayoutParams layoutParams, int channel) {
        // Requests only while isLoaded is false. mChannel is set only in this branch, so otherwise
        // the channel argument reaches only the base attach.
        if (!isLoaded) {
            if (this.loadingView != null) {
                this.loadingView.showLoading();
            }
            mChannel = channel;
            // Asks for Camera.WhiteLight with a 1024 buffer and timeout 5000; OnFunSDKResult
            // handles the reply.
            FunSDK.DevGetConfigByJson(handleId, deviceId, "Camera.WhiteLight",
                    1024, mChannel, 5000, 0);
        }
        super.attachToParent(parent, layoutParams, channel);

    }


    /**
     * Pads by string length, so a single digit gains a leading zero; 9 and 0 give "09:00".
     */
    public final String formatHourMinute(int hour, int minute) {
        String h = String.valueOf(hour);
        if (h.length() == 1) {
            h = "0" + h;
        }
        String m = String.valueOf(minute);
        if (m.length() == 1) {
            m = "0" + m;
        }
        String tt = h + ":" + m;
        tt = tt.trim();
        return tt;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only react to changes made by the user, not to programmatic check() calls
        View radioButton = rootView.findViewById(checkedId);
        if (radioButton != null && !radioButton.isPressed()) {
            return;
        }
        // A change before any reply has parsed only shows the no_data toast.
        if (null != mWhiteLight) {
            switch (checkedId) {
                // Auto, KeepOpen and Close each hide both sub-layouts, set the mode and save at
                // once.
                case R.id.switch_auto_white_light:

                    mTimeSettingLayout.setVisibility(View.GONE);
                    mIntelligentSettingLayout.setVisibility(View.GONE);
                    mWhiteLight.setWorkMode("Auto");
                    saveConfig();
                    break;
                case R.id.switch_open_white_light:
                    mTimeSettingLayout.setVisibility(View.GONE);
                    mIntelligentSettingLayout.setVisibility(View.GONE);
                    mWhiteLight.setWorkMode("KeepOpen");
                    saveConfig();
                    break;
                case R.id.switch_close_white_light:
                    mTimeSettingLayout.setVisibility(View.GONE);
                    mIntelligentSettingLayout.setVisibility(View.GONE);
                    mWhiteLight.setWorkMode("Close");
                    saveConfig();
                    break;
                case R.id.switch_timing_white_light:
                    String openTime;
                    String closeTime;
                    // Timing refreshes both time texts from the config before it saves, so onClick
                    // later reads the shown times.
                    openTime = formatHourMinute(mWhiteLight.getSHour(), mWhiteLight.getSMinute());
                    closeTime = formatHourMinute(mWhiteLight.getEHour(), mWhiteLight.getEMinute());
                    mOpenTimeTextView.setText(openTime);
                    mCloseTimeTextView.setText(closeTime);
                    mWhiteLight.setWorkMode("Timing");
                    mTimeSettingLayout.setVisibility(View.VISIBLE);
                    mIntelligentSettingLayout.setVisibility(View.GONE);
                    saveConfig();
                    break;
                case R.id.switch_intelligent_white_light:
                    // Intelligent needs moveTrigLight; without it nothing changes and nothing is
                    // saved. Otherwise the spinners are set from level and duration, mapped as in
                    // OnFunSDKResult, before the save.
                    if (null != mWhiteLight && mWhiteLight.getMoveTrigLight() != null) {
                        mWhiteLight.setWorkMode("Intelligent");
                        mIntelligentSettingLayout.setVisibility(View.VISIBLE);
                        mTimeSettingLayout.setVisibility(View.GONE);
                        int level = mWhiteLight.getLevel();
                        int modelLevel = 0;
                        if (level <= 2) {
                            modelLevel = 0;
                        } else if (level == 3) {
                            modelLevel = 1;
                        } else if (level > 3) {
                            modelLevel = 2;
                        }
                        int duration = mWhiteLight.getDuration();
                        Spinner spinner = (Spinner) rootView.findViewById(R.id.setting_intelligent_sensitivity);
                        spinner.setSelection(modelLevel);

                        for (int i = 0; i < mDurations.length; i++) {
                            String temp = mDurations[i];
                            temp = temp.substring(0, temp.length() - 1);
                            int timer = Integer.parseInt(temp);
                            if (timer == duration) {
                                spinner = (Spinner) rootView.findViewById(R.id.setting_Intelligent_duration);
                                spinner.setSelection(i);
                            }
                        }

                        saveConfig();
                    }
                    break;


            }
        } else {
            Toast.makeText(context.getApplicationContext(), FunSDK.TS("no_data"), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_open_time_rl_white_light:
                // The shown text must be HH:mm with a two-digit hour, as formatTime and
                // formatHourMinute write it. For example, "07:05" gives hour 7 and minute 5.
                String openTime = mOpenTimeTextView.getText().toString()
                        .trim();
                int hour = Integer
                        .parseInt(openTime.substring(0, 2));
                int minute = Integer
                        .parseInt(openTime.substring(3));
                timePicker.showTimePicker(hour, minute, true);
                break;
            case R.id.setting_close_time_rl_white_light:
                String closeTime = mCloseTimeTextView.getText().toString()
                        .trim();
                hour = Integer.parseInt(closeTime.substring(0, 2));
                minute = Integer
                        .parseInt(closeTime.substring(3));
                timePicker.showTimePicker(hour, minute, false);
                break;

        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is acted on; every other action returns false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.setting_expert_color_white_light:
                case R.id.setting_intelligent_sensitivity:
                case R.id.setting_Intelligent_duration:
                    // Returning false lets the spinner still open, and userTouched marks the next
                    // pick as the user's.
                    userTouched = true;
                    return false;
                case R.id.switch_intelligent_white_light:
                    // Returning true consumes the touch, so the button is not checked when the
                    // light lacks moveTrigLight. With mWhiteLight null, or with moveTrigLight
                    // present, control falls through to default and returns false.
                    if (mWhiteLight != null && mWhiteLight.getMoveTrigLight() == null) {
                        Toast.makeText(context.getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                default:
                    return false;
            }
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Picks that no touch came before, such as setSelection calls, are ignored.
        if (!userTouched) {
            return;
        }
        // The colour spinner's branch is empty and leaves userTouched set.
        if (parent.getId() == R.id.setting_expert_color_white_light) {

        } else if (parent.getId() == R.id.setting_intelligent_sensitivity) {
            if (null != mWhiteLight && mWhiteLight.getMoveTrigLight() != null) {
                // Position 0, 1 or 2 saves level 1, 3 or 5, which OnFunSDKResult maps back to the
                // same position.
                mWhiteLight.setLevel(position * 2 + 1);
                saveConfig();
            } else {
                Toast.makeText(context.getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
            }

            // Cleared after each handled pick, so the next programmatic selection is ignored
            // again.
            userTouched = false;
        } else if (parent.getId() == R.id.setting_Intelligent_duration) {
            if (null != mWhiteLight && mWhiteLight.getMoveTrigLight() != null) {
                // Strips the unit letter; for example, position 4, "90s", saves duration 90.
                String temp = mDurations[position];
                temp = temp.substring(0, temp.length() - 1);
                mWhiteLight.setDuration(Integer.parseInt(temp));
                saveConfig();
            } else {
                Toast.makeText(context.getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
            }

            userTouched = false;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
