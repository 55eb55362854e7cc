/*
 * A row of a date-grouped media list that holds a file path, a row kind and a six-part date. The
 * file constructor reads the date from the file's modification time, and the day and time keys
 * turn that date into integers that sort in date order.
 */
package app.alarm.timeline;

import java.io.File;
import java.util.Calendar;

/**
 * One row of a date-grouped list: a media file (item type 0) or a day header (item type 1). The
 * date is {year, month 1-12, day, hour, minute, second}; the day and time keys are read from it, so
 * a larger key is a newer day or a later time.
 */
public class MediaItem {
    public String path;
    public int itemType;
    public int[] dateTime;

    public MediaItem() {
    }

    /** A file's item, dated by the file's last change. */
    public MediaItem(String path) {
        this.path = path;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(new File(path).lastModified());
        // Calendar months run 0-11, hence the +1. A missing file has lastModified 0, so its date
        // falls at the epoch in the local zone.
        setDateTime(new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)});
    }

    public String getPath() {
        return path;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int[] getDateTime() {
        return dateTime;
    }

    public void setDateTime(int[] dateTime) {
        this.dateTime = dateTime;
    }

    public int getDayKey() {
        // Example: month 3, day 9 adds 309 to year*10000, so days compare as plain numbers.
        // dateTime must be set first, or this throws a NullPointerException.
        return dateTime[0] * 10000 + dateTime[1] * 100 + dateTime[2];
    }

    public int getTimeKey() {
        // Example: 13:05:09 gives 130509. Hours 0-23 keep the keys within one day in order.
        return dateTime[3] * 10000 + dateTime[4] * 100 + dateTime[5];
    }

    @Override
    public String toString() {
        return "MediaItem{" + path + ", type " + itemType + ", day " + getDayKey() + ", time " + getTimeKey() + "}";
    }
}
