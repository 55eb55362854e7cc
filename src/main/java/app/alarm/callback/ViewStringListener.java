package app.alarm.callback;

import android.view.View;

/**
 * Reports a changed or selected string for the view at position i.
 */
public interface ViewStringListener {

    void onItemChanged(View view, String str, int i);

    void onItemSelected(View view, String str, int i);
}
