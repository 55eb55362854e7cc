/*
 * Presenter for password safety questions: load saved and offered questions, then save the chosen
 * ones.
 */
package app.pwd.contract;

import com.lib.IFunSDKResult;
import com.lib.bean.GeneralPwdSafety;

public interface PwdSafetyPresenter extends IFunSDKResult {
    void requestQuestionDelivery();
    void loadSafetyQuestions();
    void saveSafety(GeneralPwdSafety pwdSafety);
}
