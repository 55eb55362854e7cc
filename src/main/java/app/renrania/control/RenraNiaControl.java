/*
 * Operations on one channel's alarm settings: requesting the motion config, editing motion, voice,
 * face and human-detection values, reading back the loaded abilities and rule limits, and saving.
 * In RenraNiaPresenter the setters change only cached objects, and saveMotionConfig is what starts
 * sending them to the device.
 */
package app.renrania.control;

import com.lib.IFunSDKResult;
import com.lib.bean.AbilityVoiceTip;
import com.lib.bean.ChannelHumanRuleLimitBean;
import com.lib.bean.DigitalHumanAbility;
import com.lib.bean.HumanDetectionBean;

import java.util.List;

public interface RenraNiaControl extends IFunSDKResult{
    void requestMotionConfig();
    void setVoiceType(int voiceType);
    void setAlarmLevel(int level);
    void setAlarmEnable(boolean enable);
    List<AbilityVoiceTip.VoiceTip> getVoiceTips();
    ChannelHumanRuleLimitBean getRuleLimit();
    void setVoiceEnable(boolean enable);
    void setFaceEnable(boolean enable);
    DigitalHumanAbility getDigitalAbility();
    void setPedRuleType(int ruleType);
    void setShowTrack(boolean showTrack);
    void setAlarmMessage(boolean message);
    void setSnapEnable(boolean snapEnable);
    void setHumanDetection(HumanDetectionBean humanDetection);
    void setRecordEnable(boolean recordEnable);
    void saveMotionConfig();
    void setHumanEnable(boolean enable);
    void setPedRuleEnable(boolean enable);
    HumanDetectionBean getHumanDetection();

}
