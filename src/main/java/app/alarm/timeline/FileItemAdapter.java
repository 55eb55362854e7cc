/*
 * Binds media items into a grid of thumbnail cells with a clock-time label, play and fisheye
 * markers, and an edit mode in which taps toggle a per-item selected flag. The selected flags live
 * on the SelectableItem objects themselves, so setEditMode, selectAll and getSelectedItems walk
 * the full items list, while binding and taps use displayItems by adapter position. Leaving edit
 * mode, through setEditMode(false) or by rebinding a row while editMode is off, clears selections.
 * Taps and long taps are passed on to an optional ItemListener together with the current edit
 * mode.
 */
package app.alarm.timeline;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import app.shared.base.AppStorage;

import com.lib.FunSDK;
import com.xmeye.tabapro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Renders the local media files in a grid and supports an edit mode for selecting them.
 */
public class FileItemAdapter extends DateHeaderAdapter {

    /**
     * Read during binding and inside the holders' click handlers; change it through setEditMode so
     * that selections are cleared and every row is rebound.
     */
    public boolean editMode = false;

    public Activity activity;

    // the item's layout height is set to this value times 0.618
    public int itemHeight;

    /**
     * May be null; taps then only toggle selection locally in edit mode and long taps do nothing
     * beyond being consumed.
     */
    public ItemListener listener;

    /**
     * The list goes to DateHeaderAdapter; an itemHeight of zero or less leaves the inflated layout
     * height unchanged on bind.
     */
    public FileItemAdapter(Activity activity, List<MediaItem> items, int itemHeight) {
        super(items);
        this.activity = activity;
        this.itemHeight = itemHeight;
    }

    @Override
    public void onBindContentHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left untouched by this method.
        if(holder instanceof ItemViewHolder) {
            // show the image in the view
            ItemViewHolder h = ((ItemViewHolder) holder);
            MediaItem item = displayItems.get(position);
            // Plain MediaItems carry none of the three flags, so the else branch hides all
            // overlays for them.
            if(item instanceof SelectableItem) {
                h.playIcon.setVisibility(((SelectableItem) item).playable ? View.VISIBLE : View.GONE);
                h.fishEyeCover.setVisibility(((SelectableItem) item).fishEye ? View.VISIBLE : View.GONE);
                if(editMode) {
                    h.checkBox.setVisibility(View.VISIBLE);
                    h.checkBox.setImageResource(((SelectableItem) item).selected ? R.drawable.correct_sel : R.drawable.correct_nor);
                } else {
                    // Binding a row while not editing also resets its flag, so any item bound
                    // outside edit mode loses its selection even if setEditMode was never called.
                    h.checkBox.setVisibility(View.GONE);
                    ((SelectableItem) item).selected = false;
                }
            } else {
                h.playIcon.setVisibility(View.GONE);
                h.fishEyeCover.setVisibility(View.GONE);
                h.checkBox.setVisibility(View.GONE);
            }
            // Elements 3 to 5 of getDateTime() are each zero-padded to two digits, e.g. 9, 5 and 7
            // give "09:05:07".
            String time = String.format("%02d:%02d:%02d", item.getDateTime()[3], item.getDateTime()[4], item.getDateTime()[5]);
            h.timeText.setText(time);

            // render the thumbnail
            loadThumbnail(h.thumb, item);

            // The cast requires the RecyclerView to use a GridLayoutManager; the height is
            // rewritten on every bind, e.g. itemHeight 300 gives (int)(300 * 0.618) = 185 pixels.
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            if (params != null) {
                if (itemHeight > 0) {
                    params.height = (int) (itemHeight * 0.618F);
                }
            }
        }
    }

    /**
     * Sets the selected state of all the items
     * @param select
     */
    public void selectAll(boolean select) {
        // Outside edit mode the call is logged and ignored, leaving flags and views as they were.
        if (!isEditMode()) {
            Log.e("dev", "当前不是编辑模式，不应该会调用到改方法");
            return;
        }
        // Uses the full items list rather than displayItems, and skips entries that are not
        // SelectableItem.
        for (int i = 0; i < items.size(); i++) {
            MediaItem item = items.get(i);
            if (item instanceof SelectableItem) {
                ((SelectableItem) item).selected = select;
            }
        }

        // 更新选项
        notifyDataSetChanged();
    }

    /**
     * 获取选中的项
     *
     * @return List<MediaItem>
     */
    public List<MediaItem> getSelectedItems() {
        // Unlike selectAll, this only logs outside edit mode and still collects whatever flags
        // happen to be set.
        if (!isEditMode()) {
            Log.e("dev", "当前不是编辑模式，不应该会调用到改方法");
        }
        // Keeps the order of items; returns an empty list when nothing is selected.
        List<MediaItem> selectedFiles = new ArrayList<MediaItem>();
        for (int i = 0; i < items.size(); i++) {
            MediaItem item = items.get(i);
            if (item instanceof SelectableItem && ((SelectableItem) item).selected) {
                selectedFiles.add(items.get(i));
            }
        }
        return selectedFiles;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentHolder(ViewGroup parent, int viewType) {
        // Every content row uses the same layout; viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_recycler_view_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * 设置是否为编辑模式
     *
     * @param editMode 是否编辑
     */
    public void setEditMode(boolean editMode) {
        // Switching on keeps any existing flags; switching off clears them before the full rebind.
        this.editMode = editMode;
        if (!editMode) {
            // clear the selected items
            for (int i = 0; i < items.size(); i++) {
                MediaItem item = items.get(i);
                if (item instanceof SelectableItem) {
                    ((SelectableItem) item).selected = false;
                }
            }
        }
        // 更新选项
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive the item from displayItems, its adapter position, and the edit mode
     * at the moment of the tap.
     */
    public interface ItemListener {
        void onItemClick(View v, MediaItem item, int position, boolean isEditMode);
        void onItemLongClick(View v, MediaItem item, int position, boolean isEditMode);
    }

    /**
     * Inner rather than static so its click handlers can read editMode, listener and displayItems
     * of the enclosing adapter.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumb;
        public ImageView fishEyeCover;
        public ImageView playIcon;
        public TextView timeText;
        public ImageView checkBox;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // 绑定控件
            this.thumb = (ImageView) itemView.findViewById(R.id.item_img);
            this.fishEyeCover = (ImageView) itemView.findViewById(R.id.fish_eye_cover);
            this.playIcon = (ImageView) itemView.findViewById(R.id.imageViewPlay);
            this.timeText = (TextView) itemView.findViewById(R.id.tvContext);
            this.checkBox = (ImageView) itemView.findViewById(R.id.ivChecked);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // No position before the list is laid out again after a change: the tap is dropped.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // In edit mode the tapped item is cast to SelectableItem, so every displayed
                    // item must be one while editing; the checkbox image is swapped directly
                    // instead of rebinding the row.
                    if(editMode) {
                        // 切换选择项
                        boolean selected = ((SelectableItem) displayItems.get(position)).selected;
                        ((SelectableItem) displayItems.get(position)).selected = !selected;
                        // selected holds the old value, so the image shows the new state: an old
                        // value of true shows correct_nor.
                        checkBox.setImageResource(selected ? R.drawable.correct_nor : R.drawable.correct_sel);
                    }
                    // The listener runs after the toggle, so it sees the new selected value.
                    if(listener != null) {
                        listener.onItemClick(v, displayItems.get(position), position, editMode);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        // Returning true consumes the long press even when the position is gone,
                        // so no click follows it.
                        return true;
                    }
                    if(listener != null) {
                        listener.onItemLongClick(v, displayItems.get(position), position, editMode);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Asks FunSDK to write a JPEG named after the source's base name into the app thumbnail
     * directory, returning that path when the call returns 0 and an empty string otherwise; e.g.
     * "/x/clip.fvideo" becomes thumbnailDir + "/clip.jpg". A file name without a dot makes
     * lastIndexOf return -1 and substring throw.
     */
    public final String createThumbnail(Context context, String fvideoPath) {
        Log.d("dev", "生成fvideo缩略图");
        File file = new File(fvideoPath.trim());
        int dotIndex = file.getName().lastIndexOf(".");
        String baseName = file.getName().substring(0, dotIndex);
        String thumbnailPath = AppStorage.getThumbnailDir(context) + File.separator + baseName + ".jpg";
        if (0 == FunSDK.GetMediaThumbnail(fvideoPath, thumbnailPath)) {
            return thumbnailPath;
        } else {
            return "";
        }
    }

    /**
     * load the thumbnail
     */
    public void loadThumbnail(ImageView thumb, MediaItem item) {
        // Extension checks are case-sensitive, so a path such as ".JPG" also goes through
        // createThumbnail, which runs synchronously inside this call.
        String path = item.getPath();
        if(!path.endsWith(".mp4") && !path.endsWith(".jpg") && !path.endsWith(".jpeg")
                && !path.endsWith(".bmp") && !path.endsWith(".png")) {
            // other format
            path = createThumbnail(thumb.getContext(), path);
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.pic_bg)
                .error(R.drawable.pic_bg);
        // Nothing is loaded when activity is null or already destroyed; isDestroyed exists only
        // from API 17, so older versions skip that check.
        if (activity != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!activity.isDestroyed()) {
                    RequestBuilder<Drawable> requestBuilder = Glide.with(activity)
                            .load(path);
                    requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
                    requestBuilder.apply(options);
                    requestBuilder.into(thumb);
                }
            } else {
                RequestBuilder<Drawable> requestBuilder = Glide.with(activity)
                        .load(path);
                requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
                requestBuilder.apply(options);
                requestBuilder.into(thumb);
            }
        }
    }

}
