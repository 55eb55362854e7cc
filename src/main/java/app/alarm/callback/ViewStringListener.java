package app.alarm.callback;

import android.view.View;

/**
 * Reports a set or info click, with the device's serial, for the row at position.
 */
public interface ViewStringListener {

    void onSetClick(View view, String devId, int position);

    void onInfoClick(View view, String devId, int position);
}
