/*
 * Lists numbered settings rows in a ListView, reusing rows through a tag-stored ViewHolder. Each
 * SettingItem supplies a zero-based index, shown plus one, and enabled and checked flags that set
 * the row's enabled state and title colour.
 */
package app.devicelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xmeye.tabapro.R;

import java.util.List;

public class SettingAdapter extends BaseAdapter {

    public Context context;
    public List<SettingItem> items;

    public SettingAdapter(Context context, List<SettingItem> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null items list fails here, since there is no null guard.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_setting, parent, false);
            holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.layoutRoot);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_setting_title);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        SettingItem item = items.get(position);
        // The title is the one-based number, for example index 0 shows "1", and no text comes from
        // the item otherwise.
        holder.titleText.setText((item.getIndex()+1)+"");
        // Checked matters only for enabled rows: enabled and checked is theme colour, enabled
        // alone is black, and disabled is grey whatever checked holds.
        if(item.isEnabled()){
            // The enabled state is set on every bind, so a recycled row never keeps the previous
            // item's state.
            holder.rowLayout.setEnabled(true);
            if(item.isChecked()){
                holder.titleText.setTextColor(context.getResources().getColor(R.color.theme));
            }else{
                holder.titleText.setTextColor(context.getResources().getColor(R.color.black));
            }
        }else{
            holder.rowLayout.setEnabled(false);
            //未启用，置灰
            holder.titleText.setTextColor(context.getResources().getColor(R.color.little_grey));
        }
        return convertView;
    }

    public class ViewHolder{
        public RelativeLayout rowLayout;
        public TextView titleText;
    }

    /**
     * A plain mutable holder. A new item has index 0 and is unchecked and disabled, so it shows
     * greyed as "1" until its setters run.
     */
    public static class SettingItem{
        public int index;
        public boolean checked;
        public boolean enabled;

        public int getIndex() {
            return index;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
