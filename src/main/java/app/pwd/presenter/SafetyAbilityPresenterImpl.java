/*
 * Asks the current device for its password safety abilities and reports to a SafetyAbilityView how
 * safety can be set up. loadSafetyAbility sends two commands in a row: GetSafetyAbility, then
 * SetLanguage with the language taken from the context. OnFunSDKResult acts only on a successful
 * 5131 GetSafetyAbility reply. It combines the Question and VerifyQRCode values into a mode number
 * from 0 to 5.
 */
package app.pwd.presenter;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import app.util.ByteUtils;
import app.client.core.AppSession;
import app.util.StringUtils;
import app.pwd.contract.SafetyAbilityPresenter;
import app.pwd.contract.SafetyAbilityView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.GetSafetyAbility;
import com.lib.bean.HandleConfigData;
import com.lib.bean.SetLanguage;

public class SafetyAbilityPresenterImpl implements SafetyAbilityPresenter {
    public SafetyAbilityView view;
    public Context context;
    /**
     * A seed for FunSDK.GetId; obtainSdkId replaces it with the returned id.
     */
    public int sdkId = 16711935;

    public SafetyAbilityPresenterImpl(SafetyAbilityView view, Context context) {
        this.view = view;
        this.context = context;
        obtainSdkId();
    }

    @Override
    public void loadSafetyAbility() {
        FunSDK.DevCmdGeneral(obtainSdkId(), AppSession.getInstance().devId, 1650, "GetSafetyAbility", 0, 5000, null, -1, 0);
        // OnFunSDKResult ignores the SetLanguage reply, so a failure here shows nothing.
        SetLanguage language = new SetLanguage();
        language.setLanguage(StringUtils.getLanguage(context));
        FunSDK.DevCmdGeneral(obtainSdkId(), AppSession.getInstance().devId, 1650, "SetLanguage", 0, 5000, HandleConfigData.getSendData("SetLanguage", "0x01", language).getBytes(), -1, 0);//设置语言
    }

    @Override
    public int OnFunSDKResult(final Message msg, final MsgContent msgContent) {
        if (msg.what == 5131 && "GetSafetyAbility".equals(msgContent.str)) {
            if (msg.arg1 >= 0) {
                HandleConfigData<GetSafetyAbility> safetyAbilityConfigData = new HandleConfigData<>();
                Log.d("apple-DevModifyPwdPre", safetyAbilityConfigData.toString());
                // If parsing fails, the view is not called at all.
                if (safetyAbilityConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), GetSafetyAbility.class)) {
                    GetSafetyAbility safetyAbility = safetyAbilityConfigData.getObj();
                    // When both values are zero or below, the view only gets mode 0 and safety
                    // stays disabled. Otherwise mode = 3 × (VerifyQRCode is 1 or 2 ? 1 : 0) +
                    // Question. For example, Question 1 with VerifyQRCode 2 gives mode 4. If
                    // either value falls outside 0..2 (for example Question 3, or VerifyQRCode -1
                    // with Question 1), safety is enabled but no mode is shown.
                    if (safetyAbility.getQuestion() <= 0 && safetyAbility.getVerifyQRCode() <=0) {
                        view.showQuestionMode(0);
                    } else {
                        view.setSafetyEnabled(true);
                        if (safetyAbility.getVerifyQRCode() == 0) {
                            //仅显示文本密码提示框
                            if (safetyAbility.getQuestion() == 0) {
                                view.showQuestionMode(0);
                            } else if (safetyAbility.getQuestion() == 1) {
                                view.showQuestionMode(1);
                            } else if (safetyAbility.getQuestion() == 2) {
                                view.showQuestionMode(2);
                            }
                        } else if (safetyAbility.getVerifyQRCode() == 1 || safetyAbility.getVerifyQRCode() == 2) {
                            //仅显示二维码提示框
                            if (safetyAbility.getQuestion() == 0) {
                                view.showQuestionMode(3);
                            } else if (safetyAbility.getQuestion() == 1) {
                                view.showQuestionMode(4);
                            } else if (safetyAbility.getQuestion() == 2) {
                                view.showQuestionMode(5);
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }
    /**
     * Re-registers this instance with FunSDK before each request so replies reach OnFunSDKResult.
     */
    public synchronized int obtainSdkId() {
        sdkId = FunSDK.GetId(sdkId, this);
        return sdkId;
    }
}
