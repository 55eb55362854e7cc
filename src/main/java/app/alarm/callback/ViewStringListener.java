package app.alarm.callback;

import android.view.View;

/**
 * Reports a set or info click, with its string, for the view at position i.
 */
public interface ViewStringListener {

    void onSetClick(View view, String str, int i);

    void onInfoClick(View view, String str, int i);
}
