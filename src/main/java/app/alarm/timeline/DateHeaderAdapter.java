/*
 * Base adapter that shows MediaItem entries grouped by day under date header rows; subclasses
 * create and bind the content rows. groupByDate sorts a copy of the items with the newest day
 * first and the newest time first within a day. It puts a header item (type 1) before each day and
 * counts in dayCounts how many content items (type 0) each day key holds. items keeps the list as
 * given and displayItems is what rows are drawn from; removeItems uses dayCounts to tell when a
 * day has become empty and its header must go. With a GridLayoutManager, headers span a full row,
 * and their text reads today, yesterday, month/day or year/month/day.
 */
package app.alarm.timeline;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.xmeye.tabapro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public abstract class DateHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list as handed in; addItem and removeItems change this list itself.
     */
    public List<MediaItem> items;
    /**
     * Sorted list with header items inserted. Every position RecyclerView passes in refers to this
     * list.
     */
    public List<MediaItem> displayItems;
    /**
     * Maps a day key to the number of content items on that day; headers are not counted.
     */
    public SparseIntArray dayCounts = new SparseIntArray();

    public DateHeaderAdapter(List<MediaItem> items) {
        this.items = items;
        displayItems = groupByDate(items);
    }

    /**
     * Compares only the calendar year, in the default time zone, with the current one.
     */
    public boolean isThisYear(Long time) {
        Calendar thatDate = Calendar.getInstance();
        Calendar todayDate = Calendar.getInstance();
        thatDate.setTimeInMillis(time);
        int thatYear = thatDate.get(Calendar.YEAR);
        int todayYear = todayDate.get(Calendar.YEAR);
        return thatYear == todayYear;
    }

    /**
     * True only when the year and the day of year both match the current date.
     */
    public boolean isToday(Long time) {
        Calendar thatDate = Calendar.getInstance();
        Calendar todayDate = Calendar.getInstance();
        thatDate.setTimeInMillis(time);
        int thatYear = thatDate.get(Calendar.YEAR);
        int todayYear = todayDate.get(Calendar.YEAR);
        if (thatYear == todayYear) {
            int thatDay = thatDate.get(Calendar.DAY_OF_YEAR);
            int todayDay = todayDate.get(Calendar.DAY_OF_YEAR);
            return todayDay - thatDay == 0;
        }
        return false;
    }

    /**
     * Requires the same calendar year and a day of year exactly one below today's.
     */
    public boolean isYesterday(Long time) {
        Calendar thatDate = Calendar.getInstance();
        Calendar todayDate = Calendar.getInstance();
        thatDate.setTimeInMillis(time);
        int thatYear = thatDate.get(Calendar.YEAR);
        int todayYear = todayDate.get(Calendar.YEAR);
        if (thatYear == todayYear) {
            int thatDay = thatDate.get(Calendar.DAY_OF_YEAR);
            int todayDay = todayDate.get(Calendar.DAY_OF_YEAR);
            return todayDay - thatDay == 1;
        }
        return false;
    }

    /**
     * Regroups from scratch, rebuilding displayItems and dayCounts, then redraws every row.
     */
    public void updateItems(List<MediaItem> items) {
        this.items = items;
        displayItems = groupByDate(items);
        notifyDataSetChanged();
    }

    /**
     * Expects dateTime as {year, month, day, hour, minute, second}. Fields are joined without zero
     * padding, so month 3 becomes "3", which the default lenient parser accepts. If parsing fails,
     * the current time is returned. The default time zone is used.
     */
    public long toMillis(int[] dateTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            date = format.parse(dateTime[0] + "-" + dateTime[1] + "-" + dateTime[2] + " " + dateTime[3] + ":" + dateTime[4] + ":" + dateTime[5]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Works on a new ArrayList, so the list passed in is not reordered. For day keys 5, 4, 5 the
     * sort gives 5, 5, 4, and the walk below yields header(5), item, item, header(4), item, with
     * dayCounts 5→2 and 4→1.
     */
    public List<MediaItem> groupByDate(List<MediaItem> list) {
        list = new ArrayList<>(list);
        // Compares by day key first, then by time key, both descending; equal keys keep their
        // input order, since Collections.sort is stable.
        Collections.sort(list, new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem o1, MediaItem o2) {
                if (o1 == o2) return 0;
                int time1 = o1.getTimeKey();
                int day1 = o1.getDayKey();
                int time2 = o2.getTimeKey();
                int day2 = o2.getDayKey();

                if (day1 > day2) {
                    return -1;
                } else if (day1 < day2) {
                    return 1;
                } else if (time1 > time2) {
                    return -1;
                } else if (time1 < time2) {
                    return 1;
                }
                return 0;
            }
        });

        // Inserting a header at i pushes the current item to i+1. On the next pass that same item
        // has day equal to preDay, so each day gets only one header. Items already of type 1 are
        // skipped and do not reset preDay.
        int preDay = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getItemType() == 1) {
                continue;
            }
            int day = list.get(i).getDayKey();

            if (day != preDay) {
                preDay = day;
                MediaItem item = new MediaItem();
                item.setItemType(1);
                // The header takes the date of the newest item of its day, and onBindViewHolder
                // later formats that date.
                item.setDateTime(list.get(i).getDateTime());
                list.add(i, item);
            }
        }

        // Cleared first because the same SparseIntArray is reused by every regrouping. get returns
        // 0 for an unseen day, so the first item of a day counts as 1.
        dayCounts.clear();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getItemType() == 0) {
                int count = dayCounts.get(list.get(i).getDayKey());
                count++;
                dayCounts.put(list.get(i).getDayKey(), count);
            }
        }
        return list;
    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return displayItems.get(position).getItemType();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final int spanCount = gridLayoutManager.getSpanCount();//如果布局的grid有6列,则每行6个item
            // Headers take the whole span so that each day starts on a new row; content items take
            // one cell each.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    if (DateHeaderAdapter.this.getItemViewType(position) == 1) {
                        return spanCount;
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows turn their stored date into millis to choose the label. The month/day and
        // year/month/day forms are built from the raw array without zero padding.
        if (getItemViewType(position) == 1) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            int[] dateTime = displayItems.get(position).getDateTime();
            long millTime = toMillis(dateTime);
            if (isToday(millTime)) {
                headerHolder.titleView.setText(FunSDK.TS("today"));
            } else if (isYesterday(millTime)) {
                headerHolder.titleView.setText(FunSDK.TS("Yesterday"));
            } else if (isThisYear(millTime)) {
                headerHolder.titleView.setText(dateTime[1] + "/" + dateTime[2]);
            } else {
                headerHolder.titleView.setText(dateTime[0] + "/" + dateTime[1] + "/" + dateTime[2]);
            }
        } else {
            onBindContentHolder(holder, position);
        }
    }

    /**
     * Called for every non-header row, with its position in displayItems.
     */
    public abstract void onBindContentHolder(RecyclerView.ViewHolder holder, int pos);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 rows use the shared header layout; every other view type goes to the subclass.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_recycler_view_head, parent, false);
            return new HeaderHolder(itemView);
        }
        return onCreateContentHolder(parent, viewType);
    }

    public abstract RecyclerView.ViewHolder onCreateContentHolder(ViewGroup parent, int viewType);

    /**
     * Adds one content item to items. If a header with the same day key exists, the item goes
     * right after it, at the top of its day whatever its time. With no such header, a new header
     * and the item go to the top of the whole list. Passing a header item throws. The match relies
     * on a header reporting the same day key as the items whose date it was given.
     */
    public void addItem(MediaItem item) {
        if (item.getItemType() == 1) {
            throw new RuntimeException("外部不应该会调用添加时间头item，检查错误");
        }
        items.add(item);
        for (int i = 0; i < displayItems.size(); i++) {
            if (displayItems.get(i).getItemType() == 1 && displayItems.get(i).getDayKey() == item.getDayKey()) {
                displayItems.add(i + 1, item);
                // Keeps dayCounts in step, so that a later removeItems can tell when this day
                // empties.
                dayCounts.put(item.getDayKey(), dayCounts.get(item.getDayKey()) + 1);
                notifyItemInserted(i + 1);
                return;
            }
        }
        MediaItem header = new MediaItem();
        header.setItemType(1);
        header.setDateTime(item.getDateTime());
        displayItems.add(0, header);
        displayItems.add(1, item);
        dayCounts.put(item.getDayKey(), dayCounts.get(item.getDayKey()) + 1);
        notifyItemRangeInserted(0, 2);
    }

    /**
     * Removes each given content item from items and from displayItems and lowers its day's count.
     * A header is collected when its day's count reaches zero, and all collected headers are
     * removed together after the loop. Passing a header item throws, and so does a day whose count
     * is already zero or below. If day 5 holds two items and both are passed, its count goes 2, 1,
     * 0 and header(5) is removed.
     */
    public void removeItems(List<MediaItem> items) {
        List<MediaItem> emptyHeaders = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            MediaItem item = items.get(i);
            if (item.getItemType() == 1) {
                throw new RuntimeException("i = " + i + ";该位置是时间头，不会由外部调用删除，检查代码");
            }
            this.items.remove(item);
            displayItems.remove(item);
            int count = dayCounts.get(item.getDayKey());
            if (count <= 0) {
                throw new RuntimeException(item.toString() + ",该天内的文件数count = " + count + ";正常情况下不可能<=0的，检查代码错误");
            }
            count--;
            dayCounts.put(item.getDayKey(), count);
            if (count == 0) {
                // The day has no files left, so its header goes too
                for (int j = 0; j < displayItems.size(); j++) {
                    if (displayItems.get(j).getItemType() == 1 && displayItems.get(j).getDayKey() == item.getDayKey()) {
                        emptyHeaders.add(displayItems.get(j));
                        break;
                    }
                }
            }
        }
        // One full redraw after all removals, instead of a notification for each item.
        displayItems.removeAll(emptyHeaders);
        notifyDataSetChanged();
    }

    public List<MediaItem> getItems() {
        return items;
    }

    /**
     * Holds the single title view of a date header row.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HeaderHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.header_tv);
        }
    }
}
