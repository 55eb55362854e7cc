/*
 * Drives a device's video encode settings page. It sizes the main and sub stream spinners so that
 * their combined encode cost stays within the channel's power budget. reload asks the device for
 * SystemInfo. OnFunSDKResult then attaches either the local Simplify.Encode, EncodeCapability,
 * SystemFunction and SmartH264 configs or the NetUse digital pair to the ConfigPageController, and
 * their JSON comes back through onConfigReceived under the same keys. Ability replies fill the
 * shared masks and maxEncodePowerPerChannel, while encode replies seed each spinner with its
 * current value only. onTouch builds the full lists, onItemSelected pulls the sub stream back
 * under budget, and applyChanges copies spinner states into the config objects, with cost modelled
 * as ResolutionTable.powers of a resolution index times its frame rate.
 */
package app.encode;

import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.client.core.AppSession;
import app.client.core.device.config.resolution.ResolutionTable;
import app.config.view.ConfigPageController;
import app.config.view.ConfigPageView;
import app.ui.dialog.ErrorHandler;
import app.util.ByteUtils;
import app.util.PreferenceHelper;
import core.mobile.app.config.AlarmConfigHolder;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.DEV_SystemInfo_JSON;
import com.lib.bean.GeneralLocation;
import com.lib.bean.HandleConfigData;
import com.mobile.myeye.entity.DigitalEncodeConfig;
import com.mobile.myeye.entity.DigitalEncodeConfigAbility;
import com.mobile.myeye.entity.EncodeConfigAbility;
import com.mobile.myeye.entity.EncodeConfigSimplify;
import com.mobile.myeye.entity.H264Config;
import com.mobile.myeye.entity.SystemFunctionAbility;
import com.xmeye.tabapro.R;

import org.json.JSONArray;

/**
 * Supplies the ConfigPageView callbacks: SDK results, spinner selection and touch, config replies,
 * and the sub stream video and voice checkboxes.
 */
public class EncodeSettingsPresenter
        implements ConfigPageView {

    /**
     * Sub stream resolution mask that getResolutionMaskAt falls back to when the entry for a main
     * resolution is missing or parses to zero.
     */
    public long combResolutionMask;
    /**
     * Main stream resolution mask; when nonzero, getCurrentResolutionMask uses it instead of
     * resolutionMask.
     */
    public long imageSizePerChannel;
    /**
     * Page controller that owns every spinner and checkbox, addressed by view id; in
     * onItemSelected and onTouch a parameter named view shadows it, hence the explicit this.view
     * there.
     */
    public ConfigPageController view;
    /**
     * Local channel encode settings; only initSimplifyConfigs assigns it, so it stays null on a
     * digital channel.
     */
    public EncodeConfigSimplify simplifyEncodeConfig;
    public EncodeConfigAbility encodeAbility;
    /**
     * Starts false and is only ever set to true, when the digital ability reply is handled.
     */
    public boolean isDigitalMode;
    public AlarmConfigHolder simplifyEncodeWrapper;
    public AlarmConfigHolder encodeAbilityWrapper;
    /**
     * Smart H.264 config; only initSystemConfigs assigns it, so it stays null on a digital
     * channel.
     */
    public H264Config h264Config;

    /**
     * Field initializers run before the constructor body, so GetId receives the starting hId of
     * 0xFF00FF, and its return value becomes the handle passed on every later FunSDK request.
     */
    public EncodeSettingsPresenter(ConfigPageController viewController) {
        super();
        this.view = viewController;

        hId = FunSDK.GetId(hId, this);
    }


    /**
     * Handles replies to the SystemInfo and General.Location requests, matched by msgContent.str.
     * A negative arg1 on either is reported through ErrorHandler and ends handling. A reply with
     * empty pData, a failed parse or any other name changes nothing. The method returns 0 on every
     * path.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.arg1 < 0) {
            if (msgContent.str.equals("SystemInfo") || msgContent.str.equals("General.Location")) {
                ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                return 0;
            }
        }
        if (msgContent.pData != null && msgContent.pData.length > 0 && msgContent.str.equals("SystemInfo")) {
            HandleConfigData<DEV_SystemInfo_JSON> devSystemInfoJSONHandleConfigData = new HandleConfigData<>();
            if (devSystemInfoJSONHandleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), DEV_SystemInfo_JSON.class)) {
                DEV_SystemInfo_JSON json = devSystemInfoJSONHandleConfigData.getObj();
                AppSession.getInstance().setSystemInfo(AppSession.getInstance().devId, json, msg.arg2);
                // More video inputs than the channel number means the selected channel is a local input
                // and gets the Simplify.Encode set. Otherwise it is a digital channel. A null
                // input count also takes the digital branch, as no local inputs.
                if (AppSession.getInstance().getDevice().deviceInfo.videoInChannel != null && AppSession.getInstance().getDevice().deviceInfo.videoInChannel > AppSession.getInstance().channel) {
                    // Local branch: SystemFunction and SmartH264 are attached first, then the
                    // Simplify.Encode and EncodeCapability pair; their replies are matched by key
                    // in onConfigReceived.
                    initSystemConfigs();
                    initSimplifyConfigs();

                    // Saving is switched off on both branches; nothing in this presenter switches
                    // it back on.
                    view.setSaveEnabled(false);
                } else {
                    Integer videoInChannel = AppSession.getInstance().getDevice().deviceInfo.videoInChannel;
                    String encodeAbilityKey = "NetUse.DigitalAbility";
                    digitalAbility = new DigitalEncodeConfigAbility(encodeAbilityKey);

                    // The ability holder is attached as a system config and the encode holder as a
                    // video config, both on the same offset digital channel.
                    digitalAbilityConfig = new AlarmConfigHolder<>(encodeAbilityKey, digitalAbility);
                    // The digital channel number is counted from the end of the local inputs, e.g.
                    // channel 6 with 4 inputs gives 2.
                    digitalAbilityConfig.channel = AppSession.getInstance().channel - (videoInChannel == null ? 0 : videoInChannel);
                    this.view.attachSystemConfig(digitalAbilityConfig);

                    String encodeKey = "NetUse.DigitalEncode";
                    digitalEncodeConfig = new DigitalEncodeConfig(encodeKey);

                    digitalEncodeWrapper = new AlarmConfigHolder<>(encodeKey, digitalEncodeConfig);
                    digitalEncodeWrapper.channel = AppSession.getInstance().channel - (videoInChannel == null ? 0 : videoInChannel);
                    this.view.attachVideoConfig(digitalEncodeWrapper);

                    view.setSaveEnabled(false);
                }
            }

        } else if (msgContent.pData != null && msgContent.pData.length > 0 && msgContent.str.equals("General.Location")) {
            HandleConfigData<GeneralLocation> locationJSONHandleConfigData = new HandleConfigData<>();
            if (locationJSONHandleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), GeneralLocation.class)) {
                GeneralLocation json = locationJSONHandleConfigData.getObj();
                // A reply without a video format leaves both the frame limit and the cache
                // unchanged.
                if (json.getVideoFormat() == null) return 0;
                // Only "NTSC" raises the limit from 25 to 30; any other format keeps 25.
                if ("NTSC".equals(json.getVideoFormat())) maxFramePerSecond = 30;
                // Cached per device under devId plus "VideoFormat", so loadVideoFormat can skip the
                // request next time.
                PreferenceHelper.getInstance(view.getContext()).putString(AppSession.getInstance().devId + "VideoFormat", json.getVideoFormat());
            }
        }
        return 0;

    }


    /**
     * The SystemInfo reply, handled in OnFunSDKResult, decides which configs get attached; the
     * page is cleared and marked dirty right after the request is sent.
     */
    @Override
    public void reload() {
        FunSDK.DevGetConfigByJson(hId, AppSession.getInstance().devId, "SystemInfo", 4096, -1, 5000, 100);
        view.clearPage();
        view.setProgressVisible(false);
        view.setDirty(true);

    }


    /**
     * Sub frame selections have no case here and are ignored. A real change to the main resolution
     * or main rate rechecks the sub stream against the budget the main stream leaves. If the sub
     * stream no longer fits, it is moved to the first fitting resolution or, failing that, to a
     * lower rate.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.sp_main_resolution:
            case R.id.sp_main_frame:
                int mainResolutionValue = this.view.getItemState(R.id.sp_main_resolution);
                int mainFrameValue = this.view.getItemState(R.id.sp_main_frame);
                // Compared with the values last recorded here or loaded in onConfigReceived, so
                // selecting the same main items again does nothing.
                boolean changed = (mainResolutionIndex != mainResolutionValue) | (mainFrameValue != mainFrameRate);
                if (changed) {

                    mainResolutionIndex = mainResolutionValue;
                    mainFrameRate = mainFrameValue;

                    // Example with hypothetical numbers: a budget of 1000 and a main resolution
                    // costing 20 per frame at 25 fps leaves 1000 - 20*25 = 500 for the sub stream.
                    long remainingPower = remainingPower(maxEncodePowerPerChannel, mainResolutionValue, mainFrameValue);
                    // Sub resolutions allowed alongside this main resolution, taken from
                    // exImageSizeArray or from the combined mask.
                    int extendResolutionMask = getResolutionMaskAt(mainResolutionValue);
                    int subResolutionValue = this.view.getItemState(R.id.sp_sub_resolution);
                    int subFrameValue = this.view.getItemState(R.id.sp_sub_frame);
                    // Sub resolutions affordable at the current sub rate. For example, with 500
                    // left at 25 fps, an index costing 10 per frame fits (250) and one costing 30
                    // does not (750).
                    long subResolutionMask = filterResolutionMask(remainingPower, subFrameValue, extendResolutionMask);
                    //子码流取值: the current sub choice is kept while it still fits
                    if (0 != (subResolutionMask & (1L << subResolutionValue))) return;

                    //子码流支持的分辨率
                    long filterResolutionMask = filterResolutionMask(remainingPower, 1, extendResolutionMask);
                    // The sub list is refilled with every allowed resolution that fits at 1 fps,
                    // the widest set the remaining budget can carry.
                    fillResolutionSpinner(R.id.sp_sub_resolution, filterResolutionMask);
                    // Selects the lowest index that fits at the current sub rate and stops; the
                    // scan covers bits 0 to 30 because maxBitCount is 31.
                    for (int i = 0; i < maxBitCount; i++) {
                        long mask = (1L << i);
                        if (0 != (filterResolutionMask(remainingPower, subFrameValue, extendResolutionMask) & (mask))) {
                            this.view.setItemState(R.id.sp_sub_resolution, i);
                            return;
                        }
                    }


                    //子码流支持的帧率
                    for (int i = maxFramePerSecond; i > 0; i--) {

                        // Reached only when no resolution fits at the current sub rate. The rate
                        // is lowered from the frame limit until some resolution fits, then the
                        // lowest such index is selected and the frame list is cut to that rate. If
                        // nothing fits even at 1 fps, the spinners are left as they are.
                        long filterResolutionMask1 = filterResolutionMask(remainingPower, i, extendResolutionMask);
                        for (int j = 0; j < maxBitCount; j++) {
                            long mask = (1L << j);
                            if (0 != (mask & filterResolutionMask1)) {
                                this.view.setItemState(R.id.sp_sub_resolution, j);
                                fillFrameSpinner(R.id.sp_sub_frame, i);
                                this.view.setItemState(R.id.sp_sub_frame, i);
                                return;
                            }

                        }
                    }


                }

                break;


            // The chosen sub resolution keeps the current sub rate when it fits within the budget
            // the main stream leaves.
            case R.id.sp_sub_resolution:
                int mainResolutionValue1 = this.view.getItemState(R.id.sp_main_resolution);
                int mainFrameValue1 = this.view.getItemState(R.id.sp_main_frame);
                long remainingPower = remainingPower(maxEncodePowerPerChannel, mainResolutionValue1, mainFrameValue1);
                int extendResolutionMask = getResolutionMaskAt(mainResolutionValue1);
                int subResolutionValue = this.view.getItemState(R.id.sp_sub_resolution);
                int subFrameValue = this.view.getItemState(R.id.sp_sub_frame);
                if (0 != (filterResolutionMask(remainingPower, subFrameValue, extendResolutionMask) & (1L << subResolutionValue))) {
                    break;
                }
                // Otherwise the rate is lowered, starting at the frame limit (25, or 30 for NTSC),
                // until the chosen resolution fits. If none fits, the frame spinner is left as it was.
                for (int i = maxFramePerSecond; i > 0; i--) {
                    long filterResolutionMask = filterResolutionMask(remainingPower, i, extendResolutionMask);
                    long mask = (1L << subResolutionValue);
                    if (0 != (filterResolutionMask & mask)) {
                        fillFrameSpinner(R.id.sp_sub_frame, i);
                        this.view.setItemState(R.id.sp_sub_frame, i);
                        break;
                    }
                }

                break;
        }
    }


    /**
     * Budget left after one stream, e.g. 1000 - 20*25 = 500. The result is negative when that
     * stream alone exceeds the budget, which the touch handlers test for.
     */
    public long remainingPower(long maxEncodePower, int resolutionValue, int frameValue) {
        return maxEncodePower - (getPowerForIndex(resolutionValue) * frameValue);
    }


    /**
     * Toggles the sub stream video flag on the active config. Enabling ticks the video box;
     * disabling clears the sub voice box, in line with the rule that sub audio is off without sub
     * video.
     */
    @Override
    public void onSubVideoClick() {
        if (isDigitalMode) {
            if (!digitalEncodeConfig.isEX_VideoEnable()) {
                digitalEncodeConfig.setEX_VideoEnable(true);
                view.setItemState(R.id.ck_sub_video, 1);
            } else {
                digitalEncodeConfig.setEX_VideoEnable(false);
                view.setItemState(R.id.ck_sub_voice, 0);

            }
        } else {
            if (!simplifyEncodeConfig.isEX_VideoEnable()) {
                simplifyEncodeConfig.setEX_VideoEnable(true);
                view.setItemState(R.id.ck_sub_video, 1);
            } else {
                simplifyEncodeConfig.setEX_VideoEnable(false);
                view.setItemState(R.id.ck_sub_voice, 0);
            }
        }

    }


    /**
     * Parses each config reply by its key; only a parse result of 100 updates anything.
     * computeMinPowerIndex runs whenever minPowerIndex is still -1. It stays -1 until an ability
     * reply has supplied resolution bits, so the check repeats on later replies.
     */
    @Override
    public void onConfigReceived(String value, String key) {
        if (minPowerIndex == -1) computeMinPowerIndex();
        if (key.equals(ENCODE_SIMPLIFY_KEY)) {
            if (simplifyEncodeConfig.onParse(value, channelOffset) == 100) {
                view.setRefreshEnabled(true);
                view.setPageVisible(true);


                // Recorded so that onItemSelected can tell a user change from these loaded values.
                mainResolutionIndex = ResolutionTable.toIndex(simplifyEncodeConfig.getResolution());
                // Rates above the limit are clamped; for example, 30 fps reported while the limit
                // is 25 is shown as 25.
                mainFrameRate = simplifyEncodeConfig.getFPS() <= maxFramePerSecond ? simplifyEncodeConfig.getFPS() : maxFramePerSecond;

                // Each spinner starts with a single item holding its current value; onTouch
                // replaces it with the full list of affordable choices when the user presses it.
                String resolutionName = resolutionName(ResolutionTable.toIndex(simplifyEncodeConfig.getResolution()));
                String[] resolutionSplit = new String[]{resolutionName};
                int[] val = new int[]{ResolutionTable.toIndex(simplifyEncodeConfig.getResolution())};
                view.showSpinnerItems(R.id.sp_main_resolution, resolutionSplit, val);

                String subResolutionName = resolutionName(ResolutionTable.toIndex(simplifyEncodeConfig.getEX_Resolution()));
                String[] subResolutionSplit = new String[]{subResolutionName};
                int[] subVal = new int[]{ResolutionTable.toIndex(simplifyEncodeConfig.getEX_Resolution())};
                view.showSpinnerItems(R.id.sp_sub_resolution, subResolutionSplit, subVal);

                String[] frameSplit = new String[]{"" + (simplifyEncodeConfig.getFPS() <= maxFramePerSecond ? simplifyEncodeConfig.getFPS() : maxFramePerSecond)};
                int[] frameVal = new int[]{simplifyEncodeConfig.getFPS() <= maxFramePerSecond ? simplifyEncodeConfig.getFPS() : maxFramePerSecond};
                view.showSpinnerItems(R.id.sp_main_frame, frameSplit, frameVal);

                String[] subFrameSplit = new String[]{"" + (simplifyEncodeConfig.getEX_FPS() <= maxFramePerSecond ? simplifyEncodeConfig.getEX_FPS() : maxFramePerSecond)};
                int[] subFrameVal = new int[]{simplifyEncodeConfig.getEX_FPS() <= maxFramePerSecond ? simplifyEncodeConfig.getEX_FPS() : maxFramePerSecond};
                view.showSpinnerItems(R.id.sp_sub_frame, subFrameSplit, subFrameVal);

                // Selections are set by value: resolution index, frames per second, quality, and 1
                // or 0 for the checkboxes.
                view.setItemState(R.id.sp_main_resolution, mainResolutionIndex);
                view.setItemState(R.id.sp_main_frame, mainFrameRate);
                view.setItemState(R.id.sp_main_definition, simplifyEncodeConfig.getQuality());
                view.setItemState(R.id.ck_main_voice, simplifyEncodeConfig.isAudioEnable() ? 1 : 0);

                view.setItemState(R.id.sp_sub_resolution, ResolutionTable.toIndex(simplifyEncodeConfig.getEX_Resolution()));
                // The sub rate uses the clamped value already computed for subFrameVal, not the
                // raw EX_FPS.
                view.setItemState(R.id.sp_sub_frame, subFrameVal[0]);
                view.setItemState(R.id.sp_sub_definition, simplifyEncodeConfig.getEX_Quality());
                view.setItemState(R.id.ck_sub_voice, simplifyEncodeConfig.isEX_AudioEnable() ? 1 : 0);
                view.setItemState(R.id.ck_sub_video, simplifyEncodeConfig.isEX_VideoEnable() ? 1 : 0);


            }
        } else if (key.equals(ENCODE_ABILITY_KEY)) {
            // Loads the limits that every budget check reads: the main mask, the fallback
            // resolutionMask, the per-main sub masks, the combined sub mask and the per-channel
            // power budget.
            if (encodeAbility.onParse(value, channelOffset) == 100) {
                imageSizePerChannel = encodeAbility.getImageSizePerChannel();
                resolutionMask = encodeAbility.getResolutionMask();
                exImageSizeArray = encodeAbility.getExImageSizePerChannelEx();
                combResolutionMask = encodeAbility.getComb_ResolutionMask();
                maxEncodePowerPerChannel = encodeAbility.getMaxEncodePowerPerChannel();

            }
        } else if (key.equals(SYSTEM_FUNCTION_KEY)) {
            // Smart H.264 support either shows the toggle or removes that config from the page;
            // smartH264Enabled is also read by the digital ability branch.
            if (systemFunctionAbility.onParse(value) == 100) {
                smartH264Enabled = systemFunctionAbility.getSmartH264();
                if (smartH264Enabled) {
                    this.view.setSmartH264Visible(true);
                } else {
                    this.view.detachConfig(h264ConfigWrapper);
                }
            }
        } else if (key.equals(SMART_H264_KEY)) {
            // Mirrors the device's Smart H.264 flag into the ck_h264 checkbox as 1 or 0.
            if (h264Config.onParse(value, channelOffset) == 100) {
                view.setItemState(R.id.ck_h264, h264Config.getSmartH264() ? 1 : 0);

            }
        } else if (key.equals("NetUse.DigitalAbility")) {
            int parse = digitalAbility.onParse(value, digitalAbilityConfig.channel);
            // A digital channel has no local config: from here on, onSubVideoClick, onSubVoiceClick and
            // applyChanges edit digitalEncodeConfig instead of simplifyEncodeConfig.
            isDigitalMode = true;
            // The channel's encode limits need both a parse result of 100 and encoding enabled on
            // the channel.
            if (parse == 100 && digitalAbility.isEncodeEnable()) {
                imageSizePerChannel = digitalAbility.getImageSizePerChannel();
                resolutionMask = digitalAbility.getResolutionMask();
                exImageSizeArray = digitalAbility.getExImageSizePerChannelEx();
                combResolutionMask = digitalAbility.getComb_ResolutionMask();
                maxEncodePowerPerChannel = digitalAbility.getMaxEncodePowerPerChannel();
            } else {
                // Without usable limits the digital encode config is detached and the page left
                // clean; apply is enabled only while smartH264Enabled is false.
                view.detachConfig(digitalEncodeWrapper);
                view.setDirty(false);
                if (!smartH264Enabled)
                    view.setApplyEnabled(true);

            }
        } else if (key.equals("NetUse.DigitalEncode")) {
            // Fills the page the same way as the Simplify.Encode branch, but parses on the offset
            // digital channel number.
            if (digitalEncodeConfig.onParse(value, digitalEncodeWrapper.channel) == 100) {
                view.setRefreshEnabled(true);
                view.setPageVisible(true);


                mainResolutionIndex = ResolutionTable.toIndex(digitalEncodeConfig.getResolution());
                mainFrameRate = digitalEncodeConfig.getFPS() <= maxFramePerSecond ? digitalEncodeConfig.getFPS() : maxFramePerSecond;

                String resolutionName = resolutionName(ResolutionTable.toIndex(digitalEncodeConfig.getResolution()));
                String[] resolutionSplit = new String[]{resolutionName};
                int[] val = new int[]{ResolutionTable.toIndex(digitalEncodeConfig.getResolution())};
                view.showSpinnerItems(R.id.sp_main_resolution, resolutionSplit, val);

                String subResolutionName = resolutionName(ResolutionTable.toIndex(digitalEncodeConfig.getEX_Resolution()));
                String[] subResolutionSplit = new String[]{subResolutionName};
                int[] subVal = new int[]{ResolutionTable.toIndex(digitalEncodeConfig.getEX_Resolution())};
                view.showSpinnerItems(R.id.sp_sub_resolution, subResolutionSplit, subVal);

                String[] frameSplit = new String[]{"" + (digitalEncodeConfig.getFPS() <= maxFramePerSecond ? digitalEncodeConfig.getFPS() : maxFramePerSecond)};
                int[] frameVal = new int[]{digitalEncodeConfig.getFPS() <= maxFramePerSecond ? digitalEncodeConfig.getFPS() : maxFramePerSecond};
                view.showSpinnerItems(R.id.sp_main_frame, frameSplit, frameVal);

                String[] subFrameSplit = new String[]{"" + (digitalEncodeConfig.getEX_FPS() <= maxFramePerSecond ? digitalEncodeConfig.getEX_FPS() : maxFramePerSecond)};
                int[] subFrameVal = new int[]{digitalEncodeConfig.getEX_FPS() <= maxFramePerSecond ? digitalEncodeConfig.getEX_FPS() : maxFramePerSecond};
                view.showSpinnerItems(R.id.sp_sub_frame, subFrameSplit, subFrameVal);


                view.setItemState(R.id.sp_main_resolution, mainResolutionIndex);
                view.setItemState(R.id.sp_main_frame, mainFrameRate);
                view.setItemState(R.id.sp_main_definition, digitalEncodeConfig.getQuality());
                view.setItemState(R.id.ck_main_voice, digitalEncodeConfig.isAudioEnable() ? 1 : 0);

                view.setItemState(R.id.sp_sub_resolution, ResolutionTable.toIndex(digitalEncodeConfig.getEX_Resolution()));
                view.setItemState(R.id.sp_sub_frame, subFrameVal[0]);
                view.setItemState(R.id.sp_sub_definition, digitalEncodeConfig.getEX_Quality());
                view.setItemState(R.id.ck_sub_voice, digitalEncodeConfig.isEX_AudioEnable() ? 1 : 0);
                view.setItemState(R.id.ck_sub_video, digitalEncodeConfig.isEX_VideoEnable() ? 1 : 0);

            }
        }

    }


    /**
     * Main stream resolution mask: imageSizePerChannel if nonzero, otherwise resolutionMask
     * narrowed to int and widened back to long.
     */
    public long getCurrentResolutionMask() {
        return this.imageSizePerChannel == 0 ? (int) this.resolutionMask : this.imageSizePerChannel;
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Rebuilds a spinner's list on ACTION_DOWN, from the current budget, before the dropdown
     * opens. Returning false leaves the touch unconsumed, so the spinner still opens and shows the
     * new items. When nothing fits, an EE_DVR_NOPOWER toast is shown and the list is left as it
     * was.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            switch (view.getId()) {
                case R.id.sp_main_resolution:
                    // Main resolutions are offered against the budget left after reserving the
                    // cheapest sub stream at 1 fps. While minPowerIndex is still -1,
                    // getPowerForIndex falls back to table entry 0.
                    long remainingPower = remainingPower(maxEncodePowerPerChannel, minPowerIndex, 1);
                    long currentResolutionMask = getCurrentResolutionMask();
                    int mainFrameValue = this.view.getItemState(R.id.sp_main_frame);
                    long filterResolutionMask = filterResolutionMask(remainingPower, mainFrameValue, currentResolutionMask);
                    if (filterResolutionMask <= 0) {
                        Toast.makeText(this.view.getContext(), FunSDK.TS("EE_DVR_NOPOWER"), Toast.LENGTH_SHORT).show();
                    } else
                        fillResolutionSpinner(R.id.sp_main_resolution, filterResolutionMask);
                    break;
                // Main rates run up to the highest that fits at the current main resolution, after
                // the same reserve for the cheapest sub stream at 1 fps.
                case R.id.sp_main_frame:
                    int mainResolutionValue = this.view.getItemState(R.id.sp_main_resolution);
                    remainingPower = remainingPower(maxEncodePowerPerChannel, minPowerIndex, 1);
                    int maxMainFrame = maxFrameForPower(remainingPower, mainResolutionValue);
                    if (maxMainFrame < 0) {
                        Toast.makeText(this.view.getContext(), FunSDK.TS("EE_DVR_NOPOWER"), Toast.LENGTH_SHORT).show();
                    } else
                        fillFrameSpinner(R.id.sp_main_frame, maxMainFrame);
                    break;

                // Sub resolutions use the budget the main stream leaves at its current rate. They
                // are limited to those allowed with the main resolution and tested at 1 fps, so
                // the list is as wide as possible.
                case R.id.sp_sub_resolution:
                    mainResolutionValue = this.view.getItemState(R.id.sp_main_resolution);
                    mainFrameValue = this.view.getItemState(R.id.sp_main_frame);
                    remainingPower = remainingPower(maxEncodePowerPerChannel, mainResolutionValue, mainFrameValue);
                    if (remainingPower < 0) {
                        Toast.makeText(this.view.getContext(), FunSDK.TS("EE_DVR_NOPOWER"), Toast.LENGTH_SHORT).show();
                        break;
                    }

                    long subResolutionMask = filterResolutionMask(remainingPower, 1, getResolutionMaskAt(mainResolutionValue));
                    if (subResolutionMask < 0) {
                        Toast.makeText(this.view.getContext(), FunSDK.TS("EE_DVR_NOPOWER"), Toast.LENGTH_SHORT).show();
                        break;
                    }

                    fillResolutionSpinner(R.id.sp_sub_resolution, subResolutionMask);


                    break;
                // The sub rate list tops out at the highest rate the chosen sub resolution can
                // afford with what the main stream leaves.
                case R.id.sp_sub_frame:
                    mainResolutionValue = this.view.getItemState(R.id.sp_main_resolution);
                    mainFrameValue = this.view.getItemState(R.id.sp_main_frame);
                    remainingPower = remainingPower(maxEncodePowerPerChannel, mainResolutionValue, mainFrameValue);
                    if (remainingPower < 0) {
                        Toast.makeText(this.view.getContext(), FunSDK.TS("EE_DVR_NOPOWER"), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    int subResolutionValue = this.view.getItemState(R.id.sp_sub_resolution);
                    int maxSubFrame = maxFrameForPower(remainingPower, subResolutionValue);
                    if (maxSubFrame < 0) {
                        Toast.makeText(this.view.getContext(), FunSDK.TS("EE_DVR_NOPOWER"), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    fillFrameSpinner(R.id.sp_sub_frame, maxSubFrame);
                    break;
            }

        }
        return false;
    }


    /**
     * Only turns sub audio off, and only while sub video is off; with sub video on nothing changes
     * here, and applyChanges later reads the checkbox.
     */
    @Override
    public void onSubVoiceClick() {
        if (isDigitalMode) {
            if (!digitalEncodeConfig.isEX_VideoEnable()) {
                digitalEncodeConfig.setEX_AudioEnable(false);
                view.setItemState(R.id.ck_sub_voice, 0);

            }
        } else if (!simplifyEncodeConfig.isEX_VideoEnable()) {
            simplifyEncodeConfig.setEX_AudioEnable(false);
            view.setItemState(R.id.ck_sub_voice, 0);

        }

    }


    /**
     * Copies every spinner and checkbox state into the active config, chosen by isDigitalMode,
     * then sets the Smart H.264 flag when that config exists. Resolution spinner values are table
     * indices converted by ResolutionTable.fromIndex; frame values are frames per second, as set
     * by fillFrameSpinner.
     */
    @Override
    public void applyChanges() {
        if (minPowerIndex == -1) computeMinPowerIndex();
        if (isDigitalMode) {
            digitalEncodeConfig.setResolution(ResolutionTable.fromIndex(view.getItemState(R.id.sp_main_resolution)));
            digitalEncodeConfig.setFPS(view.getItemState(R.id.sp_main_frame));
            digitalEncodeConfig.setAudioEnable(view.getItemState(R.id.ck_main_voice) == 1);
            digitalEncodeConfig.setQuality(view.getItemState(R.id.sp_main_definition));


            digitalEncodeConfig.setEX_Resolution(ResolutionTable.fromIndex(view.getItemState(R.id.sp_sub_resolution)));
            digitalEncodeConfig.setEX_FPS(view.getItemState(R.id.sp_sub_frame));
            digitalEncodeConfig.setEX_Quality(view.getItemState(R.id.sp_sub_definition));
            digitalEncodeConfig.setEX_VideoEnable(view.getItemState(R.id.ck_sub_video) == 1);
            // Sub audio is never saved as on while sub video is off, and the checkbox is cleared
            // to match.
            if (!digitalEncodeConfig.isEX_VideoEnable()) {
                digitalEncodeConfig.setEX_AudioEnable(false);
                view.setItemState(R.id.ck_sub_voice, 0);

            } else {
                digitalEncodeConfig.setEX_AudioEnable(view.getItemState(R.id.ck_sub_voice) == 1);

            }

        } else {
            simplifyEncodeConfig.setResolution(ResolutionTable.fromIndex(view.getItemState(R.id.sp_main_resolution)));
            simplifyEncodeConfig.setFPS(view.getItemState(R.id.sp_main_frame));
            simplifyEncodeConfig.setAudioEnable(view.getItemState(R.id.ck_main_voice) == 1);
            simplifyEncodeConfig.setQuality(view.getItemState(R.id.sp_main_definition));


            simplifyEncodeConfig.setEX_Resolution(ResolutionTable.fromIndex(view.getItemState(R.id.sp_sub_resolution)));
            simplifyEncodeConfig.setEX_FPS(view.getItemState(R.id.sp_sub_frame));
            simplifyEncodeConfig.setEX_Quality(view.getItemState(R.id.sp_sub_definition));
            simplifyEncodeConfig.setEX_VideoEnable(view.getItemState(R.id.ck_sub_video) == 1);
            if (!simplifyEncodeConfig.isEX_VideoEnable()) {
                simplifyEncodeConfig.setEX_AudioEnable(false);
                view.setItemState(R.id.ck_sub_voice, 0);
            } else
                simplifyEncodeConfig.setEX_AudioEnable(view.getItemState(R.id.ck_sub_voice) == 1);

        }

        // h264Config is only created by initSystemConfigs, so this step is skipped on a digital
        // channel.
        if (h264Config != null) {
            h264Config.setSmartH264(view.getItemState(R.id.ck_h264) == 1);

        }


    }


    // Highest frame rate whose cost at the given resolution fits into the power, or -1
    public int maxFrameForPower(long power, int i) {
        int powerForIndex = getPowerForIndex(i);
        // Counts down from the frame limit to 0, so j = 0 passes whenever power is not negative. A
        // result of -1 therefore comes only from negative power, and 0 means even 1 fps does not
        // fit. Example: power 500, cost 30 per frame, limit 25; 17*30 = 510 fails and 16*30 = 480
        // fits, giving 16.
        for (int j = maxFramePerSecond; j > -1; j--) {
            if (powerForIndex * j > power)
                continue;
            return j;
        }
        return -1;

    }


    /**
     * Sets the frame limit from the video format cached for this device; with no cached value it
     * requests General.Location, whose reply in OnFunSDKResult sets the limit and fills the cache.
     */
    @Override
    public void loadVideoFormat() {
        String format = PreferenceHelper.getInstance(view.getContext()).getString(AppSession.getInstance().devId + "VideoFormat", "");
        if (TextUtils.isEmpty(format))
            FunSDK.DevGetConfigByJson(hId, AppSession.getInstance().devId, "General.Location", 4096, -1, 20000, 0);
        else {
            if ("NTSC".equals(format))
                maxFramePerSecond = 30;
        }


    }


    /**
     * Display name for a resolution index from ResolutionTable.names; indices outside 0 to 31 give
     * an empty string.
     */
    public String resolutionName(int position) {
        if (position < 0 || position > 31) {
            return "";
        } else {
            return ResolutionTable.names[position];
        }
    }

    // Keeps only the supported resolutions whose cost at the given frame rate fits into the power
    public long filterResolutionMask(long maxPower, int frame, long support) {
        long val = 0L;
        // Tests bits 0 to 31 and ignores any higher bits in support. Example: support 0b110, frame
        // 25, maxPower 500, with index 1 costing 10 and index 2 costing 30; 250 fits and 750 does
        // not, so the result is 0b010.
        for (int i = 0; i <= 31; i++) {
            if (0 != (support & (1L << i))) {
                if ((getPowerForIndex(i) * frame) <= maxPower) {
                    val |= (1L << i);
                }
            }
        }
        return val;
    }

    /**
     * Per-frame encode cost of a resolution index, read from ResolutionTable.powers.
     */
    public int getPowerForIndex(int i) {
        // Out-of-range indices, including the -1 of an uncomputed minPowerIndex, cost the
        // same as index 0.
        if (i < 0 || i > 31) {
            return ResolutionTable.powers[0];
        } else {
            return ResolutionTable.powers[i];
        }
    }

    // Entries are hex strings with a two-character prefix; falls back to the combined mask
    public int getResolutionMaskAt(int position) {
        int res = 0;
        if (this.exImageSizeArray != null) {
            String pixel = this.exImageSizeArray.optString(position);
            if (pixel != null && pixel.length() > 2) {
                // Example: "0x1C" becomes "1C", which parses to 28, that is bits 2, 3 and 4.
                // optString gives an empty string for a missing position; that is too short and
                // leaves res at 0.
                res = Integer.parseInt(pixel.substring(2, pixel.length()), 16);
            }
        }
        // A missing array or a zero parse falls back to combResolutionMask, narrowed to int.
        if (res == 0) {
            res = (int) combResolutionMask;
        }
        return res;
    }

    // Finds the cheapest sub stream resolution allowed by any supported main resolution
    public int computeMinPowerIndex() {
        // Scans each main resolution in the current mask and, for each, its allowed sub
        // resolutions; bits 0 to 30 are covered because maxBitCount is 31.
        long resolutionMask = getCurrentResolutionMask();
        int minPowerNumber = 0;
        for (int i = 0; i < maxBitCount; i++) {
            long mask = 1L << i;
            if (0 != (resolutionMask & mask)) {
                int extendResolutionMask = getResolutionMaskAt(i);
                for (int j = 0; j < maxBitCount; j++) {
                    mask = 1L << j;
                    if (0 != (extendResolutionMask & mask)) {
                        // A minPowerNumber of 0 means nothing has been found yet. Only a strictly
                        // smaller cost replaces the pick, so on ties the first index found is
                        // kept. With no bits set, minPowerIndex is left unchanged.
                        if (0 == minPowerNumber || minPowerNumber > getPowerForIndex(j)) {
                            minPowerNumber = getPowerForIndex(j);
                            minPowerIndex = j;
                        }
                    }
                }
            }
        }
        // The result lives in minPowerIndex; the return value is always 0.
        return 0;

    }

    /**
     * Fills a frame spinner with 1 to frameRate, each item's value being the rate itself, so
     * frameRate 3 gives items 1, 2 and 3, and 0 gives an empty list. The selection read before
     * refilling is set again afterwards.
     */
    public void fillFrameSpinner(int id, int frameRate) {
        String[] frameRates = new String[frameRate];
        int[] frameRatePos = new int[frameRate];
        for (int i = 0; i < frameRate; i++) {
            frameRates[i] = (i + 1) + "";
            frameRatePos[i] = i + 1;
        }
        int itemState = view.getItemState(id);
        view.showSpinnerItems(id, frameRates, frameRatePos);
        view.setItemState(id, itemState);

    }


    /**
     * Makes two passes over bits 0 to 31: the first counts the set bits to size the arrays, and
     * the second fills names and indices in ascending order, so mask 0b1010 gives items for
     * indices 1 and 3. The previous selection is set again after refilling.
     */
    public void fillResolutionSpinner(int targetId, long resolutionMask) {
        int resolutionCount = 0;
        for (int i = 0; i <= 31; i++) {
            long mask = (1L << i);
            if (0 != (resolutionMask & mask)) {
                ++resolutionCount;
            }
        }
        String[] arr = new String[resolutionCount];
        int[] pos = new int[resolutionCount];

        int index = 0;
        for (int i = 0; i <= 31; i++) {
            long mask = (1L << i);
            if (0 != (resolutionMask & mask)) {
                arr[index] = resolutionName(i);
                pos[index] = i;
                ++index;
            }

        }

        int itemState = view.getItemState(targetId);
        view.showSpinnerItems(targetId, arr, pos);
        view.setItemState(targetId, itemState);

    }


    /**
     * Creates and attaches the local encode config and its capability config; the holders get
     * channel -1, while both configs parse with channelOffset in onConfigReceived.
     */
    public void initSimplifyConfigs() {
        simplifyEncodeConfig = new EncodeConfigSimplify(ENCODE_SIMPLIFY_KEY);
        simplifyEncodeWrapper = new AlarmConfigHolder<>(ENCODE_SIMPLIFY_KEY, simplifyEncodeConfig);
        simplifyEncodeWrapper.channel = -1;
        view.attachVideoConfig(simplifyEncodeWrapper);

        encodeAbility = new EncodeConfigAbility(ENCODE_ABILITY_KEY);
        encodeAbilityWrapper = new AlarmConfigHolder<>(ENCODE_ABILITY_KEY, encodeAbility);
        encodeAbilityWrapper.channel = -1;
        view.attachSystemConfig(encodeAbilityWrapper);

    }

    /**
     * Creates SystemFunction as a system config and SmartH264 as a video config, both with holder
     * channel -1; they are attached only on a local channel.
     */
    public void initSystemConfigs() {
        systemFunctionAbility = new SystemFunctionAbility(SYSTEM_FUNCTION_KEY);
        systemFunctionConfig = new AlarmConfigHolder<>(SYSTEM_FUNCTION_KEY, systemFunctionAbility);
        systemFunctionConfig.channel = -1;
        view.attachSystemConfig(systemFunctionConfig);

        h264Config = new H264Config(SMART_H264_KEY);
        h264ConfigWrapper = new AlarmConfigHolder<>(SMART_H264_KEY, h264Config);
        h264ConfigWrapper.channel = -1;
        view.attachVideoConfig(h264ConfigWrapper);

    }


    /**
     * Fallback main mask that getCurrentResolutionMask uses when imageSizePerChannel is 0.
     */
    public long resolutionMask;
    public AlarmConfigHolder systemFunctionConfig;
    public SystemFunctionAbility systemFunctionAbility;
    public boolean smartH264Enabled;
    public DigitalEncodeConfigAbility digitalAbility;
    public AlarmConfigHolder digitalAbilityConfig;
    public DigitalEncodeConfig digitalEncodeConfig;
    public AlarmConfigHolder digitalEncodeWrapper;
    /**
     * FunSDK handle, replaced by the value GetId returns in the constructor.
     */
    public int hId = 0xFF00FF;
    /**
     * Frame limit for every rate list and clamp: 25 by default, 30 once an NTSC format is seen or
     * cached.
     */
    public int maxFramePerSecond = 25;
    /**
     * Index of the cheapest sub resolution, reserved at 1 fps when main stream lists are sized; -1
     * until computeMinPowerIndex finds one.
     */
    public int minPowerIndex = -1;
    /**
     * This field and mainFrameRate hold the last main resolution index and main rate that
     * onItemSelected recorded or onConfigReceived loaded.
     */
    public int mainResolutionIndex = 0;
    public int mainFrameRate = 0;
    public static String ENCODE_SIMPLIFY_KEY = "Simplify.Encode";
    public static String ENCODE_ABILITY_KEY = "EncodeCapability";
    public static String SMART_H264_KEY = "AVEnc.SmartH264";
    public static String SYSTEM_FUNCTION_KEY = "SystemFunction";
    /**
     * Encode budget for one channel; each stream costs the power of its resolution times its frame
     * rate.
     */
    public long maxEncodePowerPerChannel;
    /**
     * Read once when the presenter is created; later changes to the channel are not seen.
     */
    public int channelOffset = AppSession.getInstance().channel;
    /**
     * One hex string per main resolution index, giving the sub resolutions allowed with it.
     */
    public JSONArray exImageSizeArray;
    /**
     * Bit count for the scans in onItemSelected and computeMinPowerIndex, which therefore stop at
     * bit 30.
     */
    public int maxBitCount = 31;
    public AlarmConfigHolder h264ConfigWrapper;

}
