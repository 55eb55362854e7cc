/*
 * Holds the state the time axis draws from: the recorded spans, the selected and playing times,
 * and the zoom. setData turns the per-minute map into spans; the view reads them on each draw and
 * moves the selected time while it is dragged.
 */
package app.timeline;

import java.util.ArrayList;
import java.util.List;

/**
 * The day on the playback time axis. The record map is a char[24][60]: one entry per minute of the
 * day, 0 where nothing was recorded, else the record type. records holds the recorded spans it gives,
 * each {first second, end second, type} of the day.
 */
public class TimeAxisData {
    /** Units across the axis width; a unit is scale minutes (60: hours, 10: ten minutes). */
    public float visibleUnits = 24;
    public int scale = 60;
    public List<int[]> records = new ArrayList<>();
    public boolean hasData;
    /** The selected time: minute of the day and second. */
    public int minutes;
    public int seconds;
    /** Where playback is, in seconds of the day. */
    public long currentTime;

    public long getCurrentTime() {
        return currentTime;
    }

    public long getSelectedTime() {
        return minutes * 60L + seconds;
    }

    public void setSelectedTime(long time) {
        // Splits seconds back into minute of the day and second; for example, 3725 gives minutes
        // 62 and seconds 5.
        minutes = (int) (time / 60);
        seconds = (int) (time % 60);
    }

    public void setData(char[][] data) {
        records.clear();
        int[] span = null;
        for (int minute = 0; minute < 24 * 60; minute++) {
            char type = data[minute / 60][minute % 60];
            // Consecutive minutes of the same type extend the open span. A span is never of type
            // 0, so an empty minute always closes it. Types 1, 1, 2 in minutes 0 to 2 give {0,
            // 120, 1} and {120, 180, 2}.
            if (span != null && span[2] == type) {
                span[1] = (minute + 1) * 60;
            } else if (type != 0) {
                span = new int[]{minute * 60, (minute + 1) * 60, type};
                records.add(span);
            } else {
                span = null;
            }
        }
    }

    public void clear() {
        records.clear();
        hasData = false;
    }

    public char[][] createEmptyData() {
        return new char[24][60];
    }
}
