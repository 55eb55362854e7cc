/*
 * Wraps the platform 24-hour time picker so callers work in seconds of the day. Seconds are
 * dropped in both directions, so the reported value is always a whole minute.
 */
package app.widget.picker;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * Picks a time of day, starting on the given second of the day; reports the second of the day.
 */
public class TimeSelectDialog extends TimePickerDialog {

    public TimeSelectDialog(Context context, long secondOfDay, final OnTimeSelectedListener listener) {
        // A start of 50730 opens at hour 14 and minute (50730 % 3600) / 60 = 5, losing the 30
        // seconds. Choosing 14:05 reports 14*3600 + 5*60 = 50700, along with this dialog's class.
        super(context, new OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                listener.onTimeSelected(TimeSelectDialog.class, hourOfDay * 3600 + minute * 60);
            }
        }, (int) (secondOfDay / 3600), (int) (secondOfDay % 3600 / 60), true);
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(Class<?> cls, int secondOfDay);
    }
}
