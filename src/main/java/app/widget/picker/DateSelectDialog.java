/*
 * Wraps the platform date picker so callers work with calendar months 1 to 12, while the picker
 * and Calendar use 0 to 11.
 */
package app.widget.picker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Picks a day, starting on the given one; reports month 1 to 12.
 */
public class DateSelectDialog extends DatePickerDialog {

    public DateSelectDialog(Context context, Calendar day, final OnDateSelectedListener listener) {
        super(context, new OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is 0-based: March arrives as 2 and is reported as 3.
                listener.onDateSelected(year, month + 1, dayOfMonth);
            }
        }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }
}
