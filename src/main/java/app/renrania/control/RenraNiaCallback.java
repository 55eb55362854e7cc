/*
 * Receives motion, human, face and digital-human detection results, config read and write errors,
 * and the save-complete signal; getContext supplies the context from which the language type is
 * chosen.
 */
package app.renrania.control;

import android.content.Context;

public interface RenraNiaCallback {
    void onGetConfigError(final int msgId, String jsonName, int ret);
    void onVoiceEnable(boolean isEnable);
    void onSetConfigError(final int msgId, String jsonName, int ret);
    void onFaceSupported(boolean isSupported);
    void onHumanConfig(boolean isSupportShowTrack, boolean isSupportLine, boolean isSupportArea, boolean isEnable, boolean isShowTrack, int ruleType, boolean isRuleEnable);
    void onFaceEnable(boolean isEnable);
    void onConfigSaved();
    void onDigitalHumanSupported(boolean isSupport);
    void onMotionConfig(boolean isEnable, boolean isRecord, boolean isSnapShot, boolean isMessage, int level);
    Context getContext();
}
