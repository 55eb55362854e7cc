/*
 * Shows a list of WiFiDevice entries, one row per device, each displaying that device's ssid.
 */
package app.devicelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.myeye.entity.WiFiDevice;
import com.xmeye.tabapro.R;

import java.util.List;

public class WiFiDeviceAdapter extends BaseAdapter {

    /**
     * Held by reference, so the caller must call notifyDataSetChanged after changing the list.
     */
    public List<WiFiDevice> devices;
    public LayoutInflater inflater;

    public WiFiDeviceAdapter(Context c, List<WiFiDevice> list){
        inflater = LayoutInflater.from(c);
        devices = list;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_direct_link, parent,false);

        }
        // The row layout's root must itself be a TextView because the recycled view is cast
        // directly, and the text is set on every bind.
        WiFiDevice wifiDev = devices.get(position);
        ((TextView)convertView).setText(wifiDev.ssid);

        return convertView;
    }
}
