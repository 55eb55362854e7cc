/*
 * Lists PTZ tour presets in a ListView, showing each one's Id as its title. The select icon is
 * hidden on every row, and the delete icon reports the row's position to an optional listener.
 * Rows are reused through a tag-stored ViewHolder.
 */
package app.preset.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.bean.preset.PTZTourBean;
import com.xmeye.tabapro.R;

import java.util.List;

public class PresetAdapter extends BaseAdapter {

    public Context context;
    public List<PTZTourBean> presets;

    public PresetDeleteListener listener;

    public PresetAdapter(Context context, List<PTZTourBean> presets){
        this.context = context;
        this.presets = presets;
    }

    public void setListener(PresetDeleteListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list yields an empty list view; getItem has no such guard.
        return presets == null ? 0 : presets.size();
    }

    @Override
    public Object getItem(int position) {
        return presets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The position is final so the delete click handler can capture it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_preset, null, false);
            holder.title = (TextView) convertView.findViewById(R.id.tv_preset_item_title);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_preset_item_select);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_preset_item_delete);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        PTZTourBean bean = presets.get(position);
        // Concatenating with "" turns the Id into text for setText.
        holder.title.setText(bean.Id+"");
        holder.selectIcon.setVisibility(View.GONE);
        // Rebinding the handler on each call makes a recycled row report its current position
        // rather than the one it was first built for.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // The listener gets the position, not the bean, so it must index the same list
                    // the adapter holds.
                    listener.onPresetDelete(position);
                }
            }
        });
        return convertView;
    }

    public static class ViewHolder{
        public TextView title;
        public ImageView selectIcon;
        public ImageView deleteIcon;
    }

}
