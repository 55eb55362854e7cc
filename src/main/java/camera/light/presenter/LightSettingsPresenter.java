/*
 * Drives the light settings screen from device replies. Its three request methods each take a
 * fresh FunSDK handle and send a config get, a config set or a general command. OnFunSDKResult
 * routes each reply by msg.what and by the config name in msgContent.str. Parsed results go back
 * to the LightSettingsView, and per-channel light abilities go to PreferenceHelper under keys
 * built from the session devId and the channel. Replies chain further requests: a successful
 * OPMultiChannelSplit reply asks for AVEnc.MultiChannelEncode when none is held, and that reply
 * asks for MultiChannel and General.Location when the view has none.
 */
package camera.light.presenter;

import android.os.Message;

import app.client.core.AppSession;
import app.client.core.light.LightDevice;
import app.ui.dialog.LoadingDialog;
import app.util.ByteUtils;
import app.util.PreferenceHelper;

import camera.light.callback.DeviceConfigCallback;
import camera.light.callback.LightSettingsView;
import camera.light.view.IntelligentLightView;
import camera.light.view.WhiteLightSettingView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.AVEncMultiChannelEncode;
import com.lib.bean.DEV_SystemInfo_JSON;
import com.lib.bean.GeneralLocation;
import com.lib.bean.HandleConfigData;
import com.lib.bean.MultiChannel;
import com.mobile.myeye.data.fisheye.SpecialFunction;
import com.mobile.myeye.entity.DigitalLightAbility;
import com.xmeye.tabapro.R;

/**
 * 灯配置业务逻辑处理
 */
public class LightSettingsPresenter implements DeviceConfigCallback {

    /**
     * Config name that each reply's msgContent.str is compared with to pick out image parameter replies.
     */
    public static String CAMERA_PARAM = "Camera.Param";
    /**
     * Screen that every reply branch reads state from and pushes results to.
     */
    public LightSettingsView view;
    /**
     * Set from a parsed AVEnc.MultiChannelEncode reply. The 5129 success branch reads its
     * resolution again, and while it is null a successful OPMultiChannelSplit reply requests the
     * encoding.
     */
    public AVEncMultiChannelEncode encodeConfig;
    /**
     * Last parsed SystemInfo; hardWare, buildTime and serialNo below are copied from it and feed
     * the dewarp checks.
     */
    public DEV_SystemInfo_JSON systemInfo;
    public String hardWare;
    public String buildTime;
    public String serialNo;
    /**
     * Parser reused for every SystemInfo reply, so getObj returns the most recent parse.
     */
    public HandleConfigData<DEV_SystemInfo_JSON> configData = new HandleConfigData<>();
    /**
     * Passed to FunSDK.GetId on each request and replaced by its result, so the first call starts
     * from this value.
     */
    public int sdkId = 0x00FF00FF;
    /** Whether a failed MultiChannel command was already sent once more. */
    public boolean multiChannelRetried;


    /**
     * Passes itself to FunSDK.GetId through obtainHandle at once, before any request is sent.
     */
    public LightSettingsPresenter(LightSettingsView view) {
        this.view = view;
        obtainHandle();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Every path through this method returns 0. Replies with any other msg.what value are
        // ignored.
        switch (msg.what) {
            case 5128:
                // Failed replies: only AVEnc.MultiChannelEncode and NetUse.DigitalLightAbility are
                // acted on, and any other name is ignored.
                if (msg.arg1 < 0) {
                   if (msgContent.str.equals("AVEnc.MultiChannelEncode")) {
                       LoadingDialog.dismiss();
                   } else if (msgContent.str.equals("NetUse.DigitalLightAbility")) {
                       LightDevice lightDevice = null;
                       // msgContent.seq is compared with device channels, so the ability request must
                       // carry the channel as its seq.
                       for (LightDevice device : view.getLightDevices()) {
                           if (device.getChannel() == msgContent.seq) {
                               lightDevice = device;
                               break;
                           }
                       }
                       if (lightDevice == null) {
                           return 0;
                       }
                       // Records the channel as lacking white light. For example, session devId
                       // "abc" and channel 2 give the key support_white_lightabc2 with the value
                       // 0.
                       PreferenceHelper.getInstance(view.getContext()).putInt(
                               "support_white_light" + AppSession.getInstance().devId
                                       + lightDevice.getChannel(), 0);
                   }
                } else {
                    // The Camera.Param test comes before the pData test, so a Camera.Param reply
                    // without data does nothing and never reaches the other names.
                    if (CAMERA_PARAM.equals(msgContent.str)) {
                        if (msgContent.pData != null) {
                            String json = ByteUtils.bytesToString(msgContent.pData);
                            // A return value of 100 from onParse counts as success. The flip
                            // tool shows only then, and only when the session does not ask to skip
                            // refreshes.
                            if (view.getImageConfig().onParse(json) == 100
                                    && !AppSession.getInstance().shouldSkipRefresh(view.getContext())) {
                                view.showFlipTool();
                                view.getImageConfig().getPictureFlip();
                                view.setFeatureIcon(R.id.fl_reversal, R.drawable.btn_tool_reversal);
                            }
                        }
                    } else if (msgContent.pData != null) {
                        if (msgContent.str.equals("SystemInfo")) {
                            // Only a true result from getDataObj moves on to getObj; otherwise the
                            // reply changes nothing.
                            if (configData.getDataObj(
                                    ByteUtils.bytesToString(msgContent.pData),
                                    DEV_SystemInfo_JSON.class)) {
                                systemInfo = configData.getObj();
                                if (systemInfo == null) {
                                    return 0;
                                }
                                hardWare = systemInfo.getHardWare();
                                buildTime = systemInfo.getBuildTime();
                                serialNo = systemInfo.getSerialNo();
                                // The dewarp checks run on the values just read.
                                // isDontDewarpDevice picks the stored flag, 1 when true and 2
                                // otherwise, under serialNo + "is_no_correct"; serial "S1" gives
                                // the key S1is_no_correct.
                                SpecialFunction.getInstance().checkDontDewarpDevice(hardWare, buildTime, serialNo);
                                if (SpecialFunction.getInstance().isDontDewarpDevice(hardWare, buildTime)) {
                                    PreferenceHelper.getInstance(view.getContext())
                                            .putInt(serialNo + "is_no_correct", 1);
                                } else {
                                    PreferenceHelper.getInstance(view.getContext())
                                            .putInt(serialNo + "is_no_correct", 2);
                                }
                                // The view is told separately when isDontDewarp lists the serial
                                // number itself.
                                if (SpecialFunction.getInstance().isDontDewarp(serialNo)) {
                                    view.markNoDewarp(serialNo);
                                }
                            }
                        } else if (msgContent.str.equals("AVEnc.MultiChannelEncode")) {
                            // Uses a fresh parser for each reply; a parsed encoding replaces
                            // encodeConfig before the view sees it.
                            HandleConfigData<AVEncMultiChannelEncode> data = new HandleConfigData<>();
                            if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData), AVEncMultiChannelEncode.class)) {
                                encodeConfig = data.getObj();
                                view.showEncodeConfig(encodeConfig);
                                // Only a resolution of exactly "720P" sets high resolution; any
                                // other value, such as "1080P", clears it.
                                if ("720P".equals(encodeConfig.getVidoe().getResolution())) {
                                    view.setHighResolution(true);
                                } else {
                                    view.setHighResolution(false);
                                }
                                // While the view holds no MultiChannel, sends the MultiChannel
                                // command, whose reply is handled under 5131. It also asks for
                                // General.Location on channel -1 with timeout 20000 and seq 0.
                                if (view.getMultiChannel() == null) {
                                    sendGeneralCommand(view.getDeviceId(), 1360, "MultiChannel", 4 * 1024, 5000, null);

                                    getConfigJson(view.getDeviceId(), "General.Location", 4 * 1024, -1, 20000, 0);
                                }
                                // A pending setup closes the light panel and disables the controls
                                // once the encoding is known.
                                if (view.hasPendingSetup()) {
                                    view.closeLightPanel();
                                    view.setControlsEnabled(false);
                                }
                            }
                        } else if (msgContent.str.equals("General.Location")) {
                            // The location is only passed to the view; the presenter keeps no
                            // copy.
                            HandleConfigData<GeneralLocation> data = new HandleConfigData<>();
                            if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData), GeneralLocation.class)) {
                                view.showLocation(data.getObj());
                            }
                        } else if (msgContent.str.equals("NetUse.DigitalLightAbility")) {

                            // Parsing is scoped to the channel of the device matched below.
                            DigitalLightAbility digitalLightAbility;
                            digitalLightAbility = new DigitalLightAbility(
                                    "NetUse.DigitalLightAbility");
                            // Same seq-to-channel match as the failure branch; a seq that matches
                            // no device drops the reply.
                            LightDevice lightDevice = null;
                            for (LightDevice device : view.getLightDevices()) {
                                if (device.getChannel() == msgContent.seq) {
                                    lightDevice = device;
                                    break;
                                }
                            }
                            if (lightDevice == null) {
                                return 0;
                            }
                            // Nothing is stored when parsing fails or the channel lacks camera
                            // white light. Because the surrounding test already holds, each flag
                            // written inside these branches is always 1.
                            if (digitalLightAbility.onParse(
                                    ByteUtils.bytesToString(msgContent.pData),
                                    lightDevice.getChannel()) == 100) {
                                if (digitalLightAbility.isSupportCameraWhiteLight()) {
                                    PreferenceHelper.getInstance(view.getContext()).putInt("support_white_light" +
                                                    AppSession.getInstance().devId + lightDevice.getChannel(),
                                            digitalLightAbility.isSupportCameraWhiteLight() ? 1 : 0);
                                    // The white light control shows only while the video
                                    // plays.
                                    if (view.isPlaying()) {
                                        view.setWhiteLightVisible(true);
                                    }
                                    // Double bulb support is tested before music bulb support, so
                                    // a channel reporting both is stored only as double. A setting
                                    // view is attached only when getSettingFlag is non-zero.
                                    if (digitalLightAbility.isSupportDoubleLightBulb()) {
                                        PreferenceHelper.getInstance(view.getContext()).putInt("support_double_light" +
                                                        AppSession.getInstance().devId + lightDevice.getChannel(),
                                                digitalLightAbility.isSupportDoubleLightBulb() ? 1 : 0);
                                        if (lightDevice.getSettingFlag() != 0) {
                                            lightDevice.setSettingView(new IntelligentLightView(view.getContext(),
                                                    lightDevice.getDevId()));
                                        }
                                    } else if (digitalLightAbility.isSupportMusicLightBulb()) {
                                        PreferenceHelper.getInstance(view.getContext()).putInt("support_music_light" +
                                                        AppSession.getInstance().devId + lightDevice.getChannel(),
                                                digitalLightAbility.isSupportMusicLightBulb() ? 1 : 0);
                                    } else {
                                        if (lightDevice.getSettingFlag() != 0) {
                                            lightDevice.setSettingView(new WhiteLightSettingView(view.getContext(),
                                                    lightDevice.getDevId()));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            // The loading dialog closes for every 5129 reply, before the result is examined.
            case 5129:
                LoadingDialog.dismiss();
                if (msg.arg1 >= 0) {
                    if (CAMERA_PARAM.equals(msgContent.str)) {
                        view.getImageConfig().getPictureFlip();
                        view.setFeatureIcon(R.id.fl_reversal, R.drawable.btn_tool_reversal);
                    } else if (msgContent.str.equals("AVEnc.MultiChannelEncode")) {
                        // Reads encodeConfig as the 5128 branch stored it and reapplies the same
                        // "720P" test.
                        if ("720P".equals(encodeConfig.getVidoe().getResolution())) {
                            view.setHighResolution(true);
                        } else {
                            view.setHighResolution(false);
                        }
                    }
                } else {
                    // Only a failed AVEnc.MultiChannelEncode reply is reported; other failed names
                    // just close the dialog.
                    if (msgContent.str.equals("AVEnc.MultiChannelEncode")) {
                        view.showEncodeError();
                    }
                }
                break;
            case 5131:
                // Codes -11301 and -11318 map to view code 2, and -11302 maps to code 3. Each
                // calls handleDeviceError first and returns without finishRequest. Any other
                // failure shows the load error.
                if (msgContent.str.equals("OPMultiChannelSplit")) {
                    if (msg.arg1 < 0) {
                        LoadingDialog.dismiss();
                        if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                            AppSession.getInstance().handleDeviceError(view.getDeviceId());
                            view.showErrorCode(msg.what, 2);
                            return 0;
                        } else if (msg.arg1 == -11302) {
                            AppSession.getInstance().handleDeviceError(view.getDeviceId());
                            view.showErrorCode(msg.what, 3);
                            return 0;
                        } else {
                            view.showLoadError();
                        }
                    } else {
                        view.hideLoading();
                        // Asks for the encoding with seq 100 only when none is held yet, so
                        // repeated successes do not request it again.
                        if (encodeConfig == null) {
                            getConfigJson(view.getDeviceId(),
                                    "AVEnc.MultiChannelEncode", 4 * 1024,
                                    -1, 5000, 100);
                        }
                    }
                    // Reached on success and on failures outside the three listed codes.
                    view.finishRequest();
                } else if (msgContent.str.equals("MultiChannel")) {
                    LoadingDialog.dismiss();
                    if (msg.arg1 < 0) {
                        // A failed MultiChannel reply sends the command once more, if the view
                        // still has no MultiChannel; a device that keeps refusing is left alone.
                        if (view.getMultiChannel() == null && !multiChannelRetried) {
                            multiChannelRetried = true;
                            sendGeneralCommand(view.getDeviceId(),
                                    1360, "MultiChannel",
                                    4 * 1024, 5000, null);
                        }
                        return 0;
                    }
                    // This local shadows the field configData, so the SystemInfo parser is left as
                    // it was.
                    HandleConfigData<MultiChannel> configData = new HandleConfigData<>();
                    if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), MultiChannel.class)) {
                        view.showMultiChannel(configData.getObj());
                    }
                }
                break;
        }

        return 0;
    }

    /**
     * Each request passes the current sdkId to FunSDK.GetId and keeps the result. It is synchronized
     * so that concurrent callers do not interleave the read and write of sdkId.
     */
    public synchronized int obtainHandle() {
        sdkId = FunSDK.GetId(sdkId, this);
        return sdkId;
    }

    @Override
    public void setConfigJson(String devId, String jsonName, String data, int channel, int timeout, int seq) {
        // Each request takes its handle from obtainHandle at call time.
        FunSDK.DevSetConfigByJson(obtainHandle(), devId, jsonName, data, channel, timeout, seq);
    }

    @Override
    public void getConfigJson(String devId, String jsonName, int outBufLen, int channel, int timeout, int seq) {
        FunSDK.DevGetConfigByJson(obtainHandle(), devId, jsonName, outBufLen, channel, timeout, seq);
    }

    @Override
    public void sendGeneralCommand(String devId, int cmdReq, String cmdName, int retSize, int timeout, byte[] data) {
        // Passes the data array as given, which is null for the MultiChannel requests, followed by
        // two zero arguments.
        FunSDK.DevCmdGeneral(obtainHandle(), devId, cmdReq, cmdName, retSize, timeout, data, 0, 0);
    }
}
