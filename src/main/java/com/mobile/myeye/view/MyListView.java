/*
 * Detects a downward drag that starts while the list shows its first row. If the finger moves far
 * enough before lifting, it shows a refreshing text in a header row and asks its listener to
 * reload. The caller clears that text with onRefreshComplete when the reload ends.
 */
package com.mobile.myeye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.FunSDK;

/**
 * A list that the user pulls down from its top to refresh. Its header row (position 0) shows
 * "Refreshing" until onRefreshComplete.
 */
public class MyListView extends ListView {
    /** How far, in dp, a pull must go to refresh. */
    public static final int PULL_DISTANCE = 80;

    public interface OnRefreshListener {
        void loadDevices();
    }

    public OnRefreshListener refreshListener;
    public TextView headerView;
    /**
     * Y of the touch that began a possible pull, or -1 when the current touch can't refresh.
     */
    public float downY = -1;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        // Added as not selectable, so the header can't be tapped; it takes position 0 ahead of the
        // data rows.
        addHeaderView(headerView, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void onRefreshComplete() {
        headerView.setText("");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull counts only when the list is enabled and already at its top when the
                // finger goes down.
                downY = isEnabled() && getFirstVisiblePosition() == 0 ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // The distance is converted from dp to pixels: at density 2 the finger must travel
                // more than 160 pixels downwards.
                if (downY >= 0 && event.getY() - downY > PULL_DISTANCE * getResources().getDisplayMetrics().density
                        && refreshListener != null) {
                    headerView.setText(FunSDK.TS("Refreshing"));
                    refreshListener.loadDevices();
                }
                // Reset so the next touch starts fresh.
                downY = -1;
                break;
        }
        // Every event still goes to ListView, so ordinary scrolling and taps keep working.
        return super.onTouchEvent(event);
    }
}
