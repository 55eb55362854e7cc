package app.alarm.callback;

/**
 * Each method reports the outcome of one WxAlarmPresenter request.
 */
public interface WxStateCallback {

    void onWxClosed(boolean success);

    void onWxOpened(boolean success);

    void onWxAuthorized(boolean linked);

    void onStateCheck(boolean success);

    void onLinkResult(boolean success, boolean linked);

    void onAlarmListenChanged(boolean success);
}
