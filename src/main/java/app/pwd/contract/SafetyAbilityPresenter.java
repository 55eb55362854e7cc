/*
 * Presenter that asks the device which safety features it supports.
 */
package app.pwd.contract;

import com.lib.IFunSDKResult;

public interface SafetyAbilityPresenter extends IFunSDKResult {
    void loadSafetyAbility();
}
