package app.alarm.callback;

import android.view.View;

/**
 * Receives click, long-click and selection events for the view at position i.
 */
public interface ViewActionListener {

    void onViewClick(View view, int i);

    void onViewLongClick(View view, int i);

    void onViewSelected(View view, int i);
}
