/*
 * onCountDownFinish is called both when the countdown ends and when it is stopped, so the listener
 * cannot tell the two apart.
 */
package app.mobile.main.listener;

/**
 * Told by a CountDownView when its countdown starts, each second with the seconds left, and when
 * it ends or is stopped.
 */
public interface CountDownListener {
    void onCountDownStart();

    void onCountDownTick(int seconds);

    void onCountDownFinish();
}
