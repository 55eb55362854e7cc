/*
 * Drives a seconds countdown on the main thread by posting itself as a Runnable to a Handler every
 * second. startCountDown resets the state and ticks at once. Each run reports the seconds left and
 * schedules the next run, and when none remain stopCountDown reports the finish. The counting flag
 * makes the finish reported only once per start.
 */
package com.mobile.myeye.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

import app.mobile.main.listener.CountDownListener;

/**
 * A button that counts seconds down for its listener. It sets no text itself: the listener shows
 * the seconds and the end.
 */
public class CountDownView extends Button implements Runnable {
    /**
     * Tied to the main looper, so ticks and listener calls run on the UI thread.
     */
    public Handler countDownHandler = new Handler(Looper.getMainLooper());
    public CountDownListener listener;
    public int secondsLeft;
    public boolean counting;

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXMCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    /** Starts again from the given seconds: a tick at once, then one each second, then the end. */
    public void startCountDown(int seconds) {
        // Drops a tick already scheduled, so restarting mid-count never runs two chains of ticks.
        countDownHandler.removeCallbacks(this);
        secondsLeft = seconds;
        counting = true;
        if (listener != null) {
            listener.onCountDownStart();
        }
        // Runs the first tick right away: startCountDown(3) reports 3 now, 2 after one second and
        // 1 after two, then finishes at three seconds; startCountDown(0) finishes at once.
        run();
    }

    @Override
    public void run() {
        if (secondsLeft <= 0) {
            stopCountDown();
            return;
        }
        if (listener != null) {
            listener.onCountDownTick(secondsLeft);
        }
        secondsLeft--;
        countDownHandler.postDelayed(this, 1000);
    }

    /** Ends a running countdown early; the listener is told it finished, as at the natural end. */
    public void stopCountDown() {
        countDownHandler.removeCallbacks(this);
        // Only a running countdown reports its finish; a second stop, or a stop without a start,
        // just clears the scheduled tick.
        if (counting) {
            counting = false;
            if (listener != null) {
                listener.onCountDownFinish();
            }
        }
    }
}
