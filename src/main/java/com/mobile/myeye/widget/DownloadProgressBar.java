/*
 * Draws a horizontal bar whose filled part follows the last accepted progress, coloured by the
 * result state, and forwards each step to its listener. start resets progress and state, and
 * setProgress accepts 1 to 100 and at 100 posts the end-of-run calls. The result setters only
 * recolour the bar. The listener must be set before start or setProgress, since both call it
 * without a null check.
 */
package com.mobile.myeye.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress bar for a download: start() begins it, setProgress(1..100) fills it, and after 100 it
 * shows the result state (success or error) that was set, then reports onResultShown.
 */
public class DownloadProgressBar extends View {
    public static final int RESULT_NONE = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_ERROR = 2;

    public interface OnProgressUpdateListener {
        void onProgressUpdate(float progress);

        void onAnimationStarted();

        void onDownloadFailed();

        void onAnimationEnded();

        void onResultShown();

        void onProgressStarted();

        void onProgressEnded();
    }

    public OnProgressUpdateListener listener;
    public int progress;
    /**
     * Chooses the fill colour; start sets it back to none.
     */
    public int resultState = RESULT_NONE;
    public boolean running;
    public Paint paint = new Paint();

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressUpdateListener(OnProgressUpdateListener listener) {
        this.listener = listener;
    }

    public void start() {
        // A restart clears both the fill and the old result, so the bar draws empty and blue
        // again.
        progress = 0;
        resultState = RESULT_NONE;
        running = true;
        listener.onAnimationStarted();
        listener.onProgressStarted();
        invalidate();
    }

    public void stop() {
        // Stops without any listener call and leaves progress and result as they are.
        running = false;
        invalidate();
    }

    /** Values below 1 or above 100 are ignored. 100 ends the progress; the result shows next. */
    public void setProgress(int value) {
        // Values such as 0 or 150 are dropped without any listener call, and the bar keeps its
        // last value.
        if (value < 1 || value > 100) {
            return;
        }
        progress = value;
        listener.onProgressUpdate(value);
        invalidate();
        if (value == 100) {
            listener.onProgressEnded();
            // Posted, so that the result state set right after setProgress(100) is the one shown.
            post(new Runnable() {
                @Override
                public void run() {
                    running = false;
                    // Only an error result adds onDownloadFailed; success and none go straight to
                    // the end calls.
                    if (resultState == RESULT_ERROR) {
                        listener.onDownloadFailed();
                    }
                    listener.onAnimationEnded();
                    listener.onResultShown();
                    invalidate();
                }
            });
        }
    }

    /**
     * Only recolours the bar; the listener learns the result through the posted end-of-run calls.
     */
    public void setSuccessResultState() {
        resultState = RESULT_SUCCESS;
        invalidate();
    }

    public void setErrorResultState() {
        resultState = RESULT_ERROR;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // Red for error, green for success, blue while no result is set.
        paint.setColor(resultState == RESULT_ERROR ? Color.RED : resultState == RESULT_SUCCESS ? Color.GREEN : Color.BLUE);
        // The fill width scales with progress: on a 300-pixel view, 40 fills 120 pixels.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
