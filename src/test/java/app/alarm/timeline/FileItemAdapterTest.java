/*
 * Checks how FileItemAdapter groups media items under date headers, newest first, and how editing
 * and selection behave. Items are built from a date and an hour, and rows turns the adapter into a
 * list of strings: each header's bound text followed by the hours of its items. Dates come from
 * the current clock, so the expected header texts are worked out the same way the adapter would
 * show them, including near New Year.
 */
package app.alarm.timeline;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileItemAdapterTest {

    static SelectableItem item(Calendar day, int hour) {
        // The path is never opened; only the date time set below matters to the adapter.
        SelectableItem item = new SelectableItem("/none/" + hour + ".jpg");
        // Calendar months start at 0, so one is added to get the 1-based month; minutes and
        // seconds stay 0.
        item.setDateTime(new int[]{day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH), hour, 0, 0});
        return item;
    }

    static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return day;
    }

    /** Header texts as the grid binds them, and each item as its hour. */
    static List<String> rows(FileItemAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // View type 1 marks a header; each header gets a fresh holder and is bound so its text
            // is exactly what the grid would show.
            if (adapter.getItemViewType(i) == 1) {
                RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 1);
                adapter.onBindViewHolder(holder, i);
                rows.add(((DateHeaderAdapter.HeaderHolder) holder).titleView.getText().toString());
            } else {
                rows.add(String.valueOf(adapter.displayItems.get(i).getDateTime()[3]));
            }
        }
        return rows;
    }

    static FileItemAdapter adapter(MediaItem... items) {
        // The items are copied into a mutable list because removeItems changes it.
        return new FileItemAdapter(null, new ArrayList<>(List.of(items)), 0);
    }

    static Calendar june5th2020() {
        Calendar old = Calendar.getInstance();
        // A fixed day in an earlier year, so its header always includes the year.
        old.set(2020, Calendar.JUNE, 5);
        return old;
    }

    /** Month/day, with the year first for another year than this one (so near New Year too). */
    static String monthDay(Calendar day) {
        boolean thisYear = day.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        // For example, the 3rd of March this year gives 3/3, and the 31st of December last year
        // gives the year, then 12/31.
        return (thisYear ? "" : day.get(Calendar.YEAR) + "/") + (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void groupsByDayNewestFirstUnderTodayYesterdayMonthDayAndYearMonthDay() {
        Calendar yesterday = daysAgo(1);
        Calendar before = daysAgo(2);
        FileItemAdapter adapter = adapter(item(june5th2020(), 8), item(daysAgo(0), 9), item(before, 7), item(yesterday, 6), item(daysAgo(0), 10));

        // If yesterday fell in the previous year, its header is the dated form instead of
        // Yesterday.
        String yesterdayText = yesterday.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? "Yesterday" : monthDay(yesterday);
        // The five items arrive in mixed order; the expected rows put today first with hours 10
        // then 9, then yesterday, the day before, and the 2020 day last, each item under its own
        // header.
        assertEquals(List.of("today", "10", "9", yesterdayText, "6", monthDay(before), "7", "2020/6/5", "8"), rows(adapter));
    }

    @Test
    public void removingTheLastItemOfADayDropsItsHeader() {
        SelectableItem today = item(daysAgo(0), 9);
        SelectableItem old = item(june5th2020(), 8);
        FileItemAdapter adapter = adapter(today, item(daysAgo(0), 10), old);

        adapter.removeItems(List.of(today));
        // Today's header stays because the hour-10 item is still there; the 2020 header goes only
        // once its single item is removed.
        assertEquals(List.of("today", "10", "2020/6/5", "8"), rows(adapter));
        adapter.removeItems(List.of(old));
        assertEquals(List.of("today", "10"), rows(adapter));
    }

    @Test
    public void selectAllWorksOnlyInEditModeAndLeavingEditModeClearsIt() {
        FileItemAdapter adapter = adapter(item(daysAgo(0), 9), item(daysAgo(3), 10));
        // Outside edit mode, select-all selects nothing.
        adapter.selectAll(true);
        assertEquals(0, adapter.getSelectedItems().size());

        adapter.setEditMode(true);
        adapter.selectAll(true);
        assertEquals(2, adapter.getSelectedItems().size());
        adapter.setEditMode(false);
        assertEquals(0, adapter.getSelectedItems().size());
    }
}
