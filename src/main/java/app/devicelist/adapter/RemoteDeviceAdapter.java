/*
 * Adapts a list of accessory records to list rows. It inflates item_remote_device only when no row
 * can be reused, and fills each row's name and id texts. setDevices swaps in the caller's list and
 * redraws.
 */
package app.devicelist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.myeye.entity.RemoteDeviceInfo;
import com.xmeye.tabapro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a device's 433 MHz accessories: name and id.
 */
public class RemoteDeviceAdapter extends BaseAdapter {
    public Context context;
    public List<RemoteDeviceInfo> devices = new ArrayList<>();

    public RemoteDeviceAdapter(Context context) {
        this.context = context;
    }

    public void setDevices(List<RemoteDeviceInfo> devices) {
        // The caller's own list is kept, so later changes to it show only after
        // notifyDataSetChanged. A null list would fail in getCount.
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public RemoteDeviceInfo getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row skips inflation and is refilled below like a new one.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_remote_device, parent, false);
        }
        RemoteDeviceInfo device = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_remote_device_name)).setText(device.DevName);
        ((TextView) convertView.findViewById(R.id.tv_remote_device_id)).setText(device.DevID);
        return convertView;
    }
}
