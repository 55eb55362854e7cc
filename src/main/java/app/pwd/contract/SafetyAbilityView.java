/*
 * Screen side of the safety ability, which gets an on or off flag and a mode number.
 */
package app.pwd.contract;

public interface SafetyAbilityView {
    void setSafetyEnabled(boolean canSafety);
    void showQuestionMode(int type);
}
