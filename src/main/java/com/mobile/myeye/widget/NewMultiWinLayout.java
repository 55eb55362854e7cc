/*
 * Splits the layout into equal-width black views, one per video window, and sends each window's
 * touches through one shared GestureDetector that reports to the OnWindowListener. onTouch records
 * which window was touched before feeding the event to the detector, so every gesture callback
 * acts on that window. A tap the listener does not consume moves the selection and reports the old
 * and new ids. setWindowCount must run before any window exists or can be touched, and it resets
 * the selection to window 0.
 */
package com.mobile.myeye.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The video windows side by side, one plain view each for the SDK to play into (window i has id
 * i). A tap reports the window and selects it, a drag is a touch, and long press and double tap are
 * passed on.
 */
public class NewMultiWinLayout extends LinearLayout implements View.OnTouchListener {
    /**
     * Every gesture callback calls this without a null check; they can only run when it is set,
     * because onTouch skips the detector while it is null.
     */
    public OnWindowListener listener;
    public GestureDetector detector;
    /**
     * Set on each touch event before the detector sees it, so during a gesture it holds the window
     * that gesture started on.
     */
    public View touchedWindow;
    /**
     * Id of the selected window; ids equal child positions, so it is also the index for getWindow.
     */
    public int selectedWindow;

    public NewMultiWinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // Returning true on the down event makes the detector report the touch as handled, so
            // the window keeps receiving the rest of that gesture's events and the later callbacks
            // can fire.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            // The listener decides first: only a tap it does not consume, on a window other than
            // the selected one, moves the selection. For example, with window 0 selected, an
            // unconsumed tap on window 2 sets selectedWindow to 2 and reports onWindowChanged(0,
            // 2).
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!listener.onWindowTap(touchedWindow, e) && touchedWindow.getId() != selectedWindow) {
                    int previous = selectedWindow;
                    selectedWindow = touchedWindow.getId();
                    listener.onWindowChanged(previous, selectedWindow);
                }
                return true;
            }

            // e2 is the latest move event of the drag, so the listener sees the current finger
            // position.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return listener.onWindowTouch(touchedWindow, e2);
            }

            // Always reports true; the detector calls this once the press has been held long
            // enough.
            @Override
            public void onLongPress(MotionEvent e) {
                listener.onLongPress(true);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                listener.onDoubleTap();
                return true;
            }
        });
    }

    public void setOnWindowListener(OnWindowListener listener) {
        this.listener = listener;
    }

    /**
     * Ids run from 0 to count-1 in the same order as the children, so a window's id, its child
     * index and getWindow(index) agree. A width of 0 with weight 1 shares the width equally among
     * the windows; a count of 0 leaves none.
     */
    public void setWindowCount(int count) {
        removeAllViews();
        selectedWindow = 0;
        for (int i = 0; i < count; i++) {
            View window = new View(getContext());
            window.setId(i);
            window.setBackgroundColor(Color.BLACK);
            window.setOnTouchListener(this);
            addView(window, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public View getWindow(int index) {
        return getChildAt(index);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Recorded before the detector runs, because the callbacks read it.
        touchedWindow = v;
        return listener != null && detector.onTouchEvent(event);
    }

    public interface OnWindowListener {
        void onWindowChanged(int previousWindow, int currentWindow);

        boolean onWindowTap(View v, MotionEvent event);

        boolean onWindowTouch(View v, MotionEvent event);

        void onLongPress(boolean longClick);

        boolean isLocked();

        boolean onWindowSelected(int position, boolean fromUser);

        void onDoubleTap();

        boolean isRecording();

        boolean isTalking();

        boolean isFullScreen();
    }
}
