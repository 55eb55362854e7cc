/*
 * Loads, edits and saves one channel's motion, human, face and voice-tip alarm settings through
 * FunSDK, with OnFunSDKResult chaining each reply into the next request. requestMotionConfig
 * starts the read chain: the motion config reply triggers a SystemFunction read, whose flags
 * decide whether rule limits, face support, digital-human ability or the browser language are
 * queried, and each of those replies feeds a further read or a callback. Parsed replies are cached
 * in the public fields, which the setters modify in memory. saveMotionConfig starts a write chain
 * that sends motion, then human, then face settings and ends with onConfigSaved.
 */
package app.renrania.impl;

import android.os.Message;

import app.renrania.control.RenraNiaCallback;
import app.renrania.control.RenraNiaControl;

import app.util.ByteUtils;
import app.client.core.AppSession;
import app.util.StringUtils;

import com.lib.DevSDK;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.AbilityVoiceTip;
import com.lib.bean.ChannelHumanRuleLimitBean;
import com.lib.bean.DigitalHumanAbility;
import com.lib.bean.HandleConfigData;
import com.lib.bean.HumanDetectionBean;
import com.lib.bean.SystemFunctionBean;
import com.mobile.myeye.entity.CommonAlarmConfig;
import com.mobile.myeye.entity.FaceDetectionConfig;
import com.mobile.myeye.setting.IPCAlarmActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenraNiaPresenter implements RenraNiaControl {
    // Initial handle value, replaced by the SDK id in registerId()
    public int funSdkId = 0xff00ff;
    public RenraNiaCallback callback;
    /**
     * Created on the first motion config reply; alarm setters do nothing until then, and the
     * voice-tip handler compares against its voice type.
     */
    public CommonAlarmConfig alarmConfig;
    public FaceDetectionConfig faceConfig;
    /**
     * Set from the Detect.HumanDetection reply or by setHumanDetection; when non-null it is sent
     * as the second step of the save chain.
     */
    public HumanDetectionBean humanDetection;
    public DigitalHumanAbility digitalAbility;
    public String devId;
    /**
     * Stored from the rule-limit command reply before Detect.HumanDetection is requested, and
     * supplies the support flags passed to onHumanConfig.
     */
    public ChannelHumanRuleLimitBean ruleLimit;
    public int channel;
    /**
     * Taken from the Ability.VoiceTipType reply, with selected marking the entry whose VoiceEnum
     * equals the motion config's voice type.
     */
    public List<AbilityVoiceTip.VoiceTip> voiceTips;

    public RenraNiaPresenter(RenraNiaCallback callback, String devId, int channel) {
        this.callback = callback;
        this.devId = devId;
        this.channel = channel;
        registerId();
    }

    @Override
    public void requestMotionConfig() {
        // Starts the read chain; the reply is handled in the 5128 branch under
        // Detect.MotionDetect.
        FunSDK.DevGetConfigByJson(registerId(), devId, "Detect.MotionDetect", 1024 * 4, channel, 5000, 0);
    }

    @Override
    public void setVoiceType(int voiceType) {
        // Like the other setters, this only changes the cached config; nothing reaches the device
        // until saveMotionConfig, and calls made before the motion config has loaded are dropped.
        if (alarmConfig != null) {
            alarmConfig.setVoiceType(voiceType);
        }
    }

    @Override
    public void setAlarmLevel(int level) {
        if (alarmConfig != null) {
            alarmConfig.setLevel(level);
        }
    }

    @Override
    public void setAlarmEnable(boolean isChecked) {
        if(alarmConfig != null)
            alarmConfig.setEnable(isChecked);
    }

    @Override
    public List<AbilityVoiceTip.VoiceTip> getVoiceTips() {
        return voiceTips;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        int parseRet = -1;
        switch (msg.what) {
            case 5128:
                // A failed read reports the error and returns, so no later step of the read chain
                // runs for that config.
                if (msg.arg1 < 0) {
                    this.callback.onGetConfigError(msg.what, msgContent.str, msg.arg1);
                    return 0;
                }
                if ("Detect.MotionDetect".equals(msgContent.str)) {
                    if (alarmConfig == null) {
                        alarmConfig = new CommonAlarmConfig("Detect.MotionDetect");
                    }
                    parseRet = alarmConfig.onParse(ByteUtils.bytesToString(msgContent.pData));
                    // Only a parse result of 100 continues; any other result leaves the motion
                    // settings unreported and SystemFunction unread.
                    if (parseRet == 100) {
                        // Map the device's sensitivity level onto the levels 1, 3 and 6
                        int mlevel;
                        // Example: a device level of 4 is stored as 3 and 6 stays 6, while a level
                        // outside 1 to 6 becomes -1. The cached config is overwritten, so the
                        // mapped value is what it holds when saveMotionConfig sends it.
                        switch (alarmConfig.getLevel()) {
                            case 1:
                            case 2:
                                mlevel = 1;
                                break;
                            case 3:
                            case 4:
                                mlevel = 3;
                                break;
                            case 5:
                            case 6:
                                mlevel = 6;
                                break;
                            default:
                                mlevel = -1;
                                break;
                        }
                        alarmConfig.setLevel(mlevel);

                        callback.onMotionConfig(alarmConfig.getEnable(), alarmConfig.isRecord(), alarmConfig.isSnap(), alarmConfig.getMessage(), alarmConfig.getLevel());
                        // SystemFunction is read with channel -1, only after the motion settings
                        // were reported.
                        FunSDK.DevGetConfigByJson(registerId(), devId, "SystemFunction", 1024 * 4, -1, 5000, 0);
                    }
                } else if ("SystemFunction".equals(msgContent.str)) {
                    HandleConfigData  config = new HandleConfigData();
                    if(config.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)){
                        SystemFunctionBean systemFunctionBean = (SystemFunctionBean) config.getObj();
                        // Rule limits and face support are queried when the device supports
                        // pedestrian rules or the session is multi-channel.
                        if(systemFunctionBean.AlarmFunction.PEAInHumanPed || AppSession.getInstance().isMultiChannel()){
                            queryRuleLimit();
                            querySupportFaceDetect();
                        }
                        // Digital-human ability takes precedence; the browser language is written
                        // only when that flag is off and voice-tip types are supported.
                        if(systemFunctionBean.AlarmFunction.HumanDectionNVRNew){
                            FunSDK.DevGetConfigByJson(registerId(), devId, "NetUse.DigitalHumanAbility", 1024 * 4, channel, 5000, 1);
                        }else if(systemFunctionBean.OtherFunction.SupportAlarmVoiceTipsType){
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("Name","BrowserLanguage");
                                JSONObject json = new JSONObject();
                                jsonObject.put("BrowserLanguage",json);
                                // The language type comes from the callback's context; the write's
                                // reply later leads to reading Ability.VoiceTipType.
                                json.put("BrowserLanguageType",IPCAlarmActivity.getLanguageType(StringUtils.getLanguage(callback.getContext())));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            FunSDK.DevSetConfigByJson(registerId(), devId,"BrowserLanguage",jsonObject.toString(),-1,5000,0);
                        }
                    }

                }else if ("Detect.FaceDetection".equals(msgContent.str)) {
                    // Receiving this config means the face support probe passed, so support is
                    // reported before parsing.
                    callback.onFaceSupported(true);
                    if (faceConfig == null) {
                        faceConfig = new FaceDetectionConfig("Detect.FaceDetection");
                    }
                    parseRet = faceConfig.onParse(ByteUtils.bytesToString(msgContent.pData));
                    if(parseRet == 100){
                        callback.onFaceEnable(faceConfig.getEnable());
                    }
                }else if ("Detect.HumanDetection".equals(msgContent.str)) {
                    HandleConfigData config = new HandleConfigData();
                    if(config.getDataObj(ByteUtils.bytesToString(msgContent.pData), HumanDetectionBean.class)){
                        humanDetection = (HumanDetectionBean) config.getObj();
                        if(humanDetection != null){
                            // Track, line and area support come from ruleLimit; enable and track
                            // display come from the bean, and the rule type and enable from its
                            // first pedestrian rule.
                            callback.onHumanConfig(
                                    ruleLimit.isShowTrack(),
                                    ruleLimit.isSupportLine(),
                                    ruleLimit.isSupportArea(),
                                    humanDetection.isEnable(),
                                    humanDetection.isShowTrack(),
                                    humanDetection.getPedRules().get(0).getRuleType(),
                                    humanDetection.getPedRules().get(0).isEnable()
                            );
                        }
                    }
                }else if("NetUse.DigitalHumanAbility".equals(msgContent.str)){
                    digitalAbility = new DigitalHumanAbility();
                    if(digitalAbility.onParse(ByteUtils.bytesToString(msgContent.pData),"NetUse.DigitalHumanAbility")){
                        // Support is reported only when human detection is on and light or
                        // voice-tip linkage is supported; otherwise nothing is reported.
                        if(digitalAbility.isHumanDection() &&
                                (digitalAbility.isSupportAlarmLinkLight() || digitalAbility.isSupportAlarmVoiceTips())){
                            callback.onDigitalHumanSupported(true);
                        }
                    }
                }else if(msgContent.str.equals("Ability.VoiceTipType")){
                    AbilityVoiceTip tip = new AbilityVoiceTip();
                    if(tip.onParse(ByteUtils.bytesToTrimmedString(msgContent.pData))){
                        voiceTips = tip.voiceTipList;
                        // Every entry's selected flag is rewritten, so a voice type matching no
                        // VoiceEnum leaves all entries unselected.
                        for(int index = 0; index < voiceTips.size(); index++){
                            AbilityVoiceTip.VoiceTip voiceTip = voiceTips.get(index);
                            if(alarmConfig.getVoiceType() == voiceTip.VoiceEnum){
                                voiceTip.selected = true;
                            }else {
                                voiceTip.selected = false;
                            }
                        }
                        // A voice type of -1 suppresses the voice-enable report.
                        if(alarmConfig.getVoiceType() != -1){
                            callback.onVoiceEnable(alarmConfig.isVoiceEnable());
                        }
                    }
                }
                break;
            case 5131:
                // Failed or empty command replies are dropped, so neither the face nor the
                // human-detection read happens.
                if (msg.arg1 >= 0) {
                    if (msgContent.pData != null && msgContent.pData.length > 0) {
                        // Built from the session's channel; a single-channel device is queried
                        // under HumanRuleLimit instead, which is matched too.
                        String limitRuleJsonName = HandleConfigData.getFullName("ChannelHumanRuleLimit", AppSession.getInstance().channel);
                        if (msgContent.str.equals("ChannelSystemFunction@SupportFaceDetectV2")) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(ByteUtils.bytesToString(msgContent.pData));
                                if (jsonObject.has("ChannelSystemFunction@SupportFaceDetectV2")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("ChannelSystemFunction@SupportFaceDetectV2");
                                    int[] supportArray = new int[jsonArray.length()];
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        supportArray[i] = jsonArray.getInt(i);
                                    }
                                    // One support flag per channel
                                    if (channel < supportArray.length && supportArray[channel] == 1) {
                                        // Example: flags [1, 0] read Detect.FaceDetection for
                                        // channel 0 but not channel 1, and a channel past the
                                        // array's end reads nothing.
                                        FunSDK.DevGetConfigByJson(registerId(), devId, "Detect.FaceDetection", 1024 * 4, channel, 5000, 0);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else if(StringUtils.isEqual(msgContent.str,limitRuleJsonName) || StringUtils.isEqual(msgContent.str,"HumanRuleLimit")){
                            HandleConfigData data = new HandleConfigData();
                            if(data.getDataObj(ByteUtils.bytesToString(msgContent.pData),ChannelHumanRuleLimitBean.class)){
                                ruleLimit = (ChannelHumanRuleLimitBean) data.getObj();
                                // The human-detection read waits until ruleLimit is stored, since
                                // that reply's handler reads ruleLimit.
                                FunSDK.DevGetConfigByJson(registerId(), devId, "Detect.HumanDetection", 1024 * 4, channel, 5000, 0);
                            }
                        }
                    }
                }
                break;
            case 5129:
                // A failed write reports the error and stops the save chain, so onConfigSaved is
                // not called.
                if (msg.arg1 < 0) {
                    this.callback.onSetConfigError(msg.what, msgContent.str, msg.arg1);
                    return 0;
                }
                // Saving is chained: motion detect, then human detection, then face detection
                if("Detect.MotionDetect".equals(msgContent.str)){
                    // Each step sends the next config only if it is loaded and returns early;
                    // otherwise the chain ends here with onConfigSaved.
                    if(humanDetection != null){
                        String jsonName = HandleConfigData.getFullName("Detect.HumanDetection",channel);
                        // The payload is built under the channel-qualified name, while the send
                        // passes the plain name and the channel separately.
                        String data = HandleConfigData.getSendData(jsonName,"0x08",humanDetection);
                        FunSDK.DevSetConfigByJson(
                                registerId(),
                                devId,
                                "Detect.HumanDetection",
                                data,channel,5000,0);
                        return 0;
                    }
                    callback.onConfigSaved();
                }else if("Detect.HumanDetection".equals(msgContent.str)){
                    if(faceConfig != null){
                        FunSDK.DevSetConfigByJson(registerId(), devId,"Detect.FaceDetection", faceConfig.getSendMsg(),channel,5000,0);
                        return 0;
                    }
                    callback.onConfigSaved();
                }else if("Detect.FaceDetection".equals(msgContent.str)){
                    callback.onConfigSaved();
                }else if(msgContent.str.equals("BrowserLanguage")){
                    // Voice-tip types are read only after the browser language was written.
                    FunSDK.DevGetConfigByJson(registerId(), devId, "Ability.VoiceTipType", 1024 * 4, -1, 5000, 0);
                }
                break;
        }
        return 0;
    }
    @Override
    public ChannelHumanRuleLimitBean getRuleLimit() {
        return ruleLimit;
    }

    @Override
    public void setVoiceEnable(boolean isChecked) {
        if(alarmConfig != null)
            alarmConfig.setVoiceEnable(isChecked);
    }

    @Override
    public void setFaceEnable(boolean isChecked) {
        if(faceConfig != null)
            faceConfig.setEnable(isChecked);
    }

    @Override
    public DigitalHumanAbility getDigitalAbility() {
        return digitalAbility;
    }

    @Override
    public void setPedRuleType(int ruleType) {
        // Only the first pedestrian rule is edited, here and in setPedRuleEnable, matching the
        // rule reported in onHumanConfig.
        if(humanDetection != null)
            humanDetection.getPedRules().get(0).setRuleType(ruleType);
    }

    /**
     * Passes the current id and this presenter to FunSDK.GetId and keeps the returned id; every
     * request takes its handle from here.
     */
    public synchronized int registerId() {
        funSdkId = FunSDK.GetId(funSdkId, this);
        return funSdkId;
    }

    /**
     * Multi-channel sessions send command 1362 with the channel-qualified ChannelHumanRuleLimit
     * name, others command 1360 with HumanRuleLimit; either reply arrives in the 5131 branch.
     */
    public void queryRuleLimit() {
        if(AppSession.getInstance().isMultiChannel()){
            String jsonName = HandleConfigData.getFullName("ChannelHumanRuleLimit",channel);
            FunSDK.DevCmdGeneral(registerId(), devId, 1362,
                    jsonName, channel, 5000, null, -1, 0);
        }else{
            FunSDK.DevCmdGeneral(registerId(), devId, 1360,
                    "HumanRuleLimit", -1, 5000, null, -1, 0);
        }
    }

    @Override
    public void setShowTrack(boolean showTrack) {
        if(humanDetection != null){
            humanDetection.setShowTrack(showTrack);
        }
    }

    /**
     * The reply is matched by name in the 5131 branch, where this channel's flag decides whether
     * the face config is read.
     */
    public void querySupportFaceDetect(){
        FunSDK.DevCmdGeneral(registerId(), devId, 1362,
                "ChannelSystemFunction@SupportFaceDetectV2", 1024 * 4, 5000, null, -1, 0);
    }

    @Override
    public void setAlarmMessage(boolean message) {
        if(alarmConfig != null)
            alarmConfig.setMessage(message);
    }

    @Override
    public void setSnapEnable(boolean snapEnable) {
        if(alarmConfig != null)
            alarmConfig.setSnap(snapEnable);
    }

    @Override
    public void setHumanDetection(HumanDetectionBean humanDetection) {
        // Replaces the cached bean without a device read; a non-null value makes the save chain
        // send it after the motion config.
        this.humanDetection = humanDetection;
    }

    @Override
    public void setRecordEnable(boolean recordEnable) {
        if(alarmConfig != null)
            alarmConfig.setRecord(recordEnable);
    }
    @Override
    public void saveMotionConfig(){
        if(alarmConfig != null){
            // setRecordEnable and setSnapEnable change only the flags, so the masks are rebuilt
            // here with SetSelectHex for this channel before the config is sent.
            alarmConfig.setRecordMask(DevSDK.SetSelectHex(alarmConfig.getRecordMask(), channel, alarmConfig.isRecord()));
            alarmConfig.setSnapShotMask(DevSDK.SetSelectHex(alarmConfig.getSnapShotMask(), channel, alarmConfig.isSnap()));
            FunSDK.DevSetConfigByJson(registerId(), devId, "Detect.MotionDetect", alarmConfig.getSendMsg(), channel, 5000, 0);
        }

    }

    @Override
    public void setHumanEnable(boolean enable) {
        if(humanDetection != null)
            humanDetection.setEnable(enable);
    }

    @Override
    public void setPedRuleEnable(boolean enable) {
        if(humanDetection != null)
            humanDetection.getPedRules().get(0).setEnable(enable);
    }

    @Override
    public HumanDetectionBean getHumanDetection() {
        return humanDetection;
    }
}
