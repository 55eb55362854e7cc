package app.alarm.callback;

import android.view.View;

/**
 * Receives row, look-record and share clicks for the view at position i.
 */
public interface ViewActionListener {

    void onItemClick(View view, int i);

    void onLookRecordClick(View view, int i);

    void onShareClick(View view, int i);
}
