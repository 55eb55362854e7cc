/*
 * Shows a list of alarm records as RecyclerView rows, each with a thumbnail, a start date and
 * time, a channel, an event name and two action buttons. The adapter registers itself as the
 * thumbnail callback of the AlarmMediaManager it is built with. Each bound thumbnail view is
 * tagged with its row position, so a bitmap that arrives later through onThumbnailResult is placed
 * by looking that tag up in the RecyclerView. Row taps and button taps go to a ViewActionListener
 * together with the row position. Until setAlarms supplies a list, the count is zero and no rows
 * are bound.
 */
package app.alarm.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.alarm.callback.ViewActionListener;
import app.media.AlarmMediaManager;
import app.ui.base.BaseActivity;
import app.ui.dialog.LoadingDialog;
import app.util.StringUtils;

import com.lib.FunSDK;
import com.mobile.myeye.entity.AlarmInfo;
import com.xmeye.tabapro.R;

import java.util.List;

public class AlarmPushAdapter extends RecyclerView.Adapter<AlarmPushAdapter.AlarmPushHolder> implements AlarmMediaManager.ThumbnailCallback {
    /**
     * Searched by tag in onThumbnailResult; when this is null, successful thumbnail results are
     * dropped.
     */
    public RecyclerView recyclerView;
    public AlarmMediaManager mediaManager;

    public AlarmPushAdapter(AlarmMediaManager mediaManager, RecyclerView recyclerView) {
        this.mediaManager = mediaManager;
        // From here on, thumbnail results from the manager arrive in this adapter's
        // onThumbnailResult.
        this.mediaManager.setThumbnailCallback(this);
        this.recyclerView = recyclerView;
    }

    /**
     * Asks the manager to load the image for one row and report to the given callback, which need
     * not be this adapter. A position past the end or a null entry reports failure at once, with
     * null path and bitmap and position 0, so the caller still hears back. setAlarms must have
     * been called first.
     */
    public void loadThumbnail(int position,AlarmMediaManager.ThumbnailCallback callback){
        if (position < alarms.size()){
            AlarmInfo alarm = alarms.get(position);
            if (alarm != null){

                mediaManager.loadImage(alarm,2,0,0,callback);
                return;
            }
        }
        if (callback != null){
            callback.onThumbnailResult(false,null,null,0);
        }
    }
    public List<AlarmInfo> alarms;

    /**
     * Keeps the given list reference and redraws every row; click listeners index into this same
     * list when tapped.
     */
    public void setAlarms(List<AlarmInfo> alarms) {
        this.alarms = alarms;
        notifyDataSetChanged();
    }

    public ViewActionListener listener;

    public void setListener(ViewActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return alarms == null ? 0 : alarms.size();
    }

    @Override
    public void onBindViewHolder(AlarmPushHolder holder, final int position) {
        final AlarmInfo alarm = alarms.get(position);
        if (alarm != null) {
            // Splits the start time on spaces. With exactly two parts, the first goes to the date
            // view and the second to the time view; otherwise the date view shows the whole string
            // and the time view shows the first part.
            String[] split = alarm.getStartTime().split(" ");
            if (split.length == 2){
                holder.dateView.setText(split[0]);
                holder.timeView.setText(split[1]);
            } else{
                holder.dateView.setText(alarm.getStartTime());
                holder.timeView.setText(split[0]);
            }

            // The position is captured at bind time, and the listener is set again on every bind
            // so that a reused holder carries its new row's index.
            holder.lookRecordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlarmInfo alarm = alarms.get(position);
                    if (AlarmPushAdapter.this.listener != null && alarm != null) {
                        AlarmPushAdapter.this.listener.onLookRecordClick(v, position);
                    }
                }
            });
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlarmInfo alarm = alarms.get(position);
                    if (AlarmPushAdapter.this.listener != null && alarm != null) {
                        AlarmPushAdapter.this.listener.onShareClick(v, position);
                    }
                }
            });
            // Channels are shown one higher than stored, so a stored channel 0 appears with 1
            // after the colon.
            holder.channelView.setText(String.format("%s:%d", FunSDK.TS("Channel"), alarm.getChannel() + 1));
            holder.eventView.setText(StringUtils.getEventName(alarm.getEvent()));
            // INVISIBLE rather than GONE keeps the button's space, so row layouts line up whether
            // or not a button is shown.
            holder.lookRecordButton.setVisibility(alarm.isVideoInfo() ? View.VISIBLE : View.INVISIBLE);
            holder.shareButton.setVisibility(alarm.getPicSize() > 0 ? View.VISIBLE : View.INVISIBLE);
            // Ties this view to its row position. onThumbnailResult finds the view by the same
            // string, so a result for a position no longer bound to any view finds nothing and is
            // ignored.
            holder.thumbView.setTag("pic_thumb:" + position);
            // A non-null bitmap is shown at once; otherwise the default logo replaces any image
            // the reused view held from its earlier row.
            Bitmap bitmap = mediaManager.getThumbnail(alarm, 2, position, 90, 60);
            if (bitmap != null) {
                holder.thumbView.setImageBitmap(bitmap);
            } else {
                holder.thumbView.setImageResource(R.drawable.default_thumb_logo);
            }
        }
    }

    @Override
    public AlarmPushHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_alarm_push_info, null);
        // Texts are handled once when the row is created, not on each bind.
        BaseActivity.translateViewTexts(itemView);
        return new AlarmPushHolder(itemView);
    }

    /**
     * Finds all row views once. It is an inner class because the row tap reads the adapter's
     * alarms and listener at tap time.
     */
    public class AlarmPushHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public TextView dateView;
        public TextView timeView;
        public TextView channelView;
        public TextView eventView;
        public Button lookRecordButton;
        public Button shareButton;

        public AlarmPushHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.iv_item_alarm_push_info_thumb);
            dateView = (TextView) itemView.findViewById(R.id.tv_item_alarm_push_info_Date);
            timeView = (TextView) itemView.findViewById(R.id.tv_item_alarm_push_info_time);
            channelView = (TextView) itemView.findViewById(R.id.tv_item_alarm_push_info_chn);
            eventView = (TextView) itemView.findViewById(R.id.tv_item_alarm_push_info_event);
            lookRecordButton = (Button) itemView.findViewById(R.id.btn_item_alarm_push_info_look_record);
            shareButton = (Button) itemView.findViewById(R.id.btn_item_alarm_push_info_share);
            final RelativeLayout operateLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_alarm_push_info_operate);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's current adapter position, unlike the button listeners set
                    // in onBindViewHolder. A row tapped before the list is laid out again after a
                    // change has no position, and the tap is dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final AlarmInfo alarm = alarms.get(getAdapterPosition());
                    if (listener != null && alarm != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public void onThumbnailResult(boolean success, String path, Bitmap bitmap,int position) {
        // On success the bitmap goes to the view tagged with this position; a missing
        // RecyclerView, a null bitmap or no matching view drops it. On failure the position is
        // ignored and the loading dialog is dismissed.
        if (success) {
            if (recyclerView == null || bitmap == null) {
                return;
            }
            ImageView target = (ImageView) recyclerView.findViewWithTag("pic_thumb:" + position);
            if (target != null) {
                target.setImageBitmap(bitmap);
            }
        } else {
            LoadingDialog.dismiss();
        }
    }
}
