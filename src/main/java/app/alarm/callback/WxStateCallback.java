/*
 * Declares one callback per request that WxAlarmPresenter sends, each reporting that request's
 * outcome.
 */
package app.alarm.callback;

public interface WxStateCallback {

    void onWxClosed(boolean success);

    void onWxOpened(boolean success);

    void onWxAuthorized(boolean authorized);

    void onDeviceLinked(boolean success);

    void onWxStateChecked(boolean success, boolean linked);

    void onDeviceUnlinked(boolean success);
}
