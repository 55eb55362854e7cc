/*
 * Fills a ListView with voice tips and reuses rows through a tag-stored ViewHolder. Each row shows
 * the tip text, coloured by its selected flag. An add icon is visible only on the tip whose
 * VoiceEnum is 550, and tapping it tells the optional listener.
 */
package app.devicelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.bean.AbilityVoiceTip;
import com.xmeye.tabapro.R;

import java.util.List;

public class AbilityVoiceAdapter extends BaseAdapter {

    public Context context;
    /**
     * Stored by reference, so changes to the caller's list appear after notifyDataSetChanged; a
     * null list fails in getCount.
     */
    public List<AbilityVoiceTip.VoiceTip> voiceTips;

    public OnVoiceTipClickListener listener;

    public AbilityVoiceAdapter(Context context, List<AbilityVoiceTip.VoiceTip> voiceTips){
        this.context = context;
        this.voiceTips = voiceTips;
    }

    public void setListener(OnVoiceTipClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return voiceTips.size();
    }

    @Override
    public Object getItem(int position) {
        return voiceTips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its holder in the tag, so findViewById runs only when a row is
        // first inflated.
        if(convertView == null){
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_alarm_voice, parent, false);
            RelativeLayout layoutRoot = (RelativeLayout) convertView.findViewById(R.id.layoutRoot);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.addIcon = (ImageView) convertView.findViewById(R.id.iv_add);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        AbilityVoiceTip.VoiceTip voiceTip = voiceTips.get(position);
        // INVISIBLE rather than GONE keeps the icon's space, so text lines up across rows.
        if(voiceTip.VoiceEnum == 550){
            holder.addIcon.setVisibility(View.VISIBLE);
        }else{
            holder.addIcon.setVisibility(View.INVISIBLE);
        }
        // Reset on every bind, and the listener field is read at click time, so calling
        // setListener after rows exist still works.
        holder.addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onAddClicked();
                }
            }
        });

        holder.nameText.setText(voiceTip.VoiceText);

        // Both branches set a colour, so a recycled row never keeps the previous tip's highlight.
        if(voiceTip.selected){
            holder.nameText.setTextColor(context.getResources().getColor(R.color.theme));
        }else{
            holder.nameText.setTextColor(context.getResources().getColor(R.color.black));
        }
        return convertView;
    }

    public class ViewHolder{
        public TextView nameText;
        public ImageView addIcon;
    }

    /**
     * Receives add-icon taps with no position, since only one kind of tip shows the icon.
     */
    public interface OnVoiceTipClickListener{
        void onAddClicked();
    }

}
