/*
 * Backs a ListView of recording-file entries and builds one row per entry from the
 * item_download_by_file_list layout. Each row's state comes from two things: whether a file
 * already exists at the local download path, and the entry's downloadType. A null entry is drawn
 * as a blank placeholder row. Taps on the check button are passed by position to the
 * OnFileCheckListener. selectAll and refreshItem redraw rows after the entries change. Binding a
 * row also writes downloadType and isChecked back into the shared list, so drawing the list
 * changes its data.
 */
package app.download.filelist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.client.core.AppSession;
import app.shared.main.util.FileUtil;
import app.util.StringUtils;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.xmeye.tabapro.R;

import java.util.List;

/**
 * 文件列表适配器，适配 item_download_by_file_list.xml
 */
public class FileListAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public Activity activity;
    /**
     * Held by reference, not copied, so the caller sees the changes getView and selectAll make to
     * its entries.
     */
    public List<H264_DVR_FILE_DATA> fileList;
    /**
     * May be null, in which case check-button taps are ignored.
     */
    public OnFileCheckListener listener;

    public FileListAdapter(Activity activity, List<H264_DVR_FILE_DATA> fileList) {
        this.activity = activity;
        this.fileList = fileList;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public Object getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever entries are inserted or removed.
        return position;
    }

    // 选择全部或全不选
    public void selectAll(boolean select) {
        // Null placeholder entries are skipped. Entries drawn in case 3 or 5 get isChecked set
        // back to false on their next bind, so selecting all cannot keep them checked.
        for (H264_DVR_FILE_DATA data : fileList) {
            if (data != null) {
                data.isChecked = select;
            }
        }
        notifyDataSetChanged();
    }

    public void setOnFileCheckListener(OnFileCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FileViewHolder holder = null;
        View view = null;
        // A recycled row carries its FileViewHolder in its tag, so the findViewById lookups happen
        // only when a row is first inflated.
        if (convertView == null) {
            holder = new FileViewHolder();
            view = inflater.inflate(R.layout.item_download_by_file_list, parent, false);
            holder.thumbnail = (ImageView) view
                    .findViewById(R.id.iv_file_list_image);
            holder.progressBar = (ProgressBar) view
                    .findViewById(R.id.progress_bar_h);
            holder.dateText = (TextView) view.findViewById(R.id.tv_file_list_date);
            holder.timeText = (TextView) view.findViewById(R.id.tv_file_list_time);
            holder.sizeText = (TextView) view.findViewById(R.id.tv_file_list_size);
            holder.checkButton = (ImageView) view.findViewById(R.id.iv_file_list_checked);
            view.setTag(holder);
        } else {
            holder = (FileViewHolder) convertView.getTag();
            view = convertView;
        }
        // The listener is reattached on every bind because a recycled row may now show a different
        // position; the final position is captured for this bind only.
        holder.checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheckClicked(position);
                }
            }
        });
        H264_DVR_FILE_DATA file = fileList.get(position);
        // A null entry hides every child view and returns early, so none of the state logic below
        // runs for it.
        boolean hide = (file == null);
        applyPlaceholderState(holder, hide);
        if (hide) {
            return view;
        }
        boolean showState = true;
        // Reads the size of the local file whose path is built from the entry and the current
        // session's devId prefixed with "n-". Any size above zero counts as already downloaded.
        final long downloadedSize = FileUtil
                .getFileSize(StringUtils.getDownloadPath("n-" + AppSession.getInstance().devId,
                        file));
        // 是否下载过。
        if (downloadedSize > 0) {
            // Writes into the list entry itself, so this state persists after the row is drawn.
            file.downloadType = 3;
        }
        // Every case except default sets showState to false, so only the default case reaches the
        // selected/unselected icon logic at the end.
        switch (file.downloadType) {
            case 3: // 已下载
                holder.progressBar.setProgress(100);
                holder.checkButton.setClickable(false);
                holder.checkButton.setPressed(false);
                holder.checkButton.setEnabled(false);
                file.isChecked = false;
                holder.checkButton.setImageDrawable(activity.getResources()
                        .getDrawable(R.drawable.btn_selected_noused));
                showState = false;
                break;
            case -1:
                holder.progressBar.setProgress(0);
                holder.checkButton.setEnabled(true);
                holder.checkButton.setClickable(true);
                holder.checkButton.setPressed(false);
                holder.checkButton.setImageDrawable(activity.getResources()
                        .getDrawable(R.drawable.btn_on_downloading));
                showState = false;
                break;
            case 1:
            case 2:
                // currentPos is capped at 100 before the cast, so a value of 130 shows as 100.
                holder.progressBar
                        .setProgress((int) (file.currentPos > 100 ? 100
                                : file.currentPos));
                holder.checkButton.setEnabled(true);
                holder.checkButton.setClickable(false);
                holder.checkButton.setPressed(true);
                holder.checkButton.setImageDrawable(activity.getResources()
                        .getDrawable(R.drawable.btn_on_pause));
                showState = false;
                break;
            case 5:
                holder.progressBar.setProgress(0);
                holder.checkButton.setEnabled(false);
                file.isChecked = false;
                holder.checkButton.setImageDrawable(activity.getResources()
                        .getDrawable(R.drawable.btn_unselected_noused));
                showState = false;
                break;
            default:
                holder.progressBar.setProgress(0);
                if (downloadedSize <= 0) {
                    holder.checkButton.setEnabled(true);
                }
                break;
        }
        // If either time is missing, the date and time views are hidden. The next bind of the
        // recycled row makes them visible again through applyPlaceholderState.
        if (file.st_3_beginTime != null && file.st_4_endTime != null) {
            holder.dateText.setText(formatDate(file));
            holder.timeText.setText(formatTimeRange(file));
        } else {
            holder.dateText.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);
        }
        holder.sizeText.setText(StringUtils.formatSize(file.st_1_size));
        if (showState) {
            holder.checkButton.setClickable(false);
            holder.checkButton.setPressed(false);
            if (file.isChecked) {
                holder.checkButton.setSelected(true);
                holder.checkButton.setImageDrawable(activity.getResources()
                        .getDrawable(R.drawable.btn_selected));
            } else {
                holder.checkButton.setSelected(false);
                holder.checkButton.setImageDrawable(activity.getResources()
                        .getDrawable(R.drawable.btn_unselected));
            }
        }
        return view;
    }

    // 刷新指定的 item
    public void refreshItem(ListView listView, int position) {
        if (listView == null) {
            return;
        }
        // Only rows currently on screen have child views; a position outside first..last is left
        // to be drawn when it scrolls into view.
        final int first = listView.getFirstVisiblePosition();
        final int last = listView.getLastVisiblePosition();

        if (position >= first && position <= last) {
            // Child indexes count from the first visible row, so position 12 with first 10 is
            // child 2. getView then rebinds that view in place and its return value is not needed.
            View view = listView.getChildAt(position - first);// 得到view
            getView(position, view, listView);
        }
    }

    /**
     * Builds year/month/day from the begin time only, with month and day passed through padZero.
     * Callers must have checked that st_3_beginTime is not null.
     */
    public final String formatDate(H264_DVR_FILE_DATA file) {
        StringBuilder builder = new StringBuilder();
        builder.append(file.st_3_beginTime.st_0_year)
                .append("/")
                .append(StringUtils.padZero(file.st_3_beginTime.st_1_month))
                .append("/")
                .append(StringUtils.padZero(file.st_3_beginTime.st_2_day));
        return builder.toString();
    }

    /**
     * Builds "h:m:s ~ h:m:s" from the begin and end times, with each field passed through padZero.
     * Both times must be non-null.
     */
    public final String formatTimeRange(H264_DVR_FILE_DATA file) {
        StringBuilder builder = new StringBuilder();
        builder.append(StringUtils.padZero(file.st_3_beginTime.st_4_hour))
                .append(":")
                .append(StringUtils.padZero(file.st_3_beginTime.st_5_minute))
                .append(":")
                .append(StringUtils.padZero(file.st_3_beginTime.st_6_second))
                .append(" ~ ")
                .append(StringUtils.padZero(file.st_4_endTime.st_4_hour))
                .append(":")
                .append(StringUtils.padZero(file.st_4_endTime.st_5_minute))
                .append(":")
                .append(StringUtils.padZero(file.st_4_endTime.st_6_second));
        return builder.toString();
    }

    /**
     * Placeholder rows make the thumbnail, progress bar and texts INVISIBLE, so they still take up
     * space and the row keeps its height, while the check button becomes GONE. The flag is
     * returned unchanged.
     */
    public final boolean applyPlaceholderState(FileViewHolder holder, boolean isPlaceholder) {
        holder.thumbnail.setVisibility(isPlaceholder ? View.INVISIBLE : View.VISIBLE);
        holder.progressBar.setVisibility(isPlaceholder ? View.INVISIBLE : View.VISIBLE);
        holder.dateText.setVisibility(isPlaceholder ? View.INVISIBLE : View.VISIBLE);
        holder.timeText.setVisibility(isPlaceholder ? View.INVISIBLE : View.VISIBLE);
        holder.sizeText.setVisibility(isPlaceholder ? View.INVISIBLE : View.VISIBLE);
        holder.checkButton.setVisibility(isPlaceholder ? View.GONE : View.VISIBLE);
        return isPlaceholder;
    }

    /**
     * 文件列表的 item 布局文件 holder, item_download_by_file_list.xml
     */
    public class FileViewHolder {
        public ImageView thumbnail;
        public ProgressBar progressBar;
        public TextView dateText;
        public TextView timeText;
        public TextView sizeText;
        public ImageView checkButton;
    }

    /**
     * 文件列表条目选择 listener
     */
    public interface OnFileCheckListener {
        /**
         * The position is the one captured when the row was bound.
         */
        void onCheckClicked(int position);
    }
}
