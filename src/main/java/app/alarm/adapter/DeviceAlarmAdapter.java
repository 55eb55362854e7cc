/*
 * Lists devices in a RecyclerView. Each row shows a name, an icon picked from the device's type
 * code and online flag, and two buttons whose taps report the device's MAC string and the row
 * position to a ViewStringListener. The name and MAC come from byte arrays on SDBDeviceInfo,
 * turned into text by ByteUtils.bytesToString. A red marker on the info button follows a boolean
 * preference keyed by "new_push_msg_prefix" plus the MAC, which is read on each bind. setDevices
 * must be called before any rows appear.
 */
package app.alarm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.alarm.callback.ViewStringListener;
import app.ui.base.BaseActivity;
import app.util.ByteUtils;
import app.util.PreferenceHelper;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.ui.controls.ButtonTouch;
import com.xmeye.tabapro.R;

import java.util.List;

public class DeviceAlarmAdapter extends RecyclerView.Adapter<DeviceAlarmAdapter.DeviceAlarmHolder> {
    public List<SDBDeviceInfo> devices;

    /**
     * Keeps the given list and redraws all rows. The holder's click listeners index into this same
     * list when tapped, so the list and the bound positions have to stay in step.
     */
    public void setDevices(List<SDBDeviceInfo> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    public ViewStringListener listener;

    public void setListener(ViewStringListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public void onBindViewHolder(DeviceAlarmHolder viewHolder, final int position) {
        final SDBDeviceInfo device = devices.get(position);
        if (device != null) {
            // The MAC string serves both as the suffix of the preference key below and as the
            // value handed to the listener on a tap.
            String deviceName = ByteUtils.bytesToString(device.st_1_Devname);
            String mac = ByteUtils.bytesToString(device.st_0_Devmac);
            viewHolder.nameView.setText(deviceName);
            // The buttons are given this row's index on every bind, because the holder and its
            // listeners are reused for other rows; the listeners look up the device with the
            // position their onClick receives.
            viewHolder.setButton.setPosition(position);
            viewHolder.infoButton.setPosition(position);
            setDeviceIcon(viewHolder, device);
            // Read fresh on each bind, with false when the key is absent. The marker only changes
            // once the row is bound again, for example after setDevices.
            boolean newPush = PreferenceHelper.getInstance(viewHolder.infoButton.getContext()).getBoolean("new_push_msg_prefix" + mac, false);
            viewHolder.infoButton.setShowRightTopRedTip(newPush);
        }
    }

    @Override
    public DeviceAlarmHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dev_list_alarm_info, null);
        // Texts are handled once when the row is created, not on each bind.
        BaseActivity.translateViewTexts(itemView);
        return new DeviceAlarmHolder(itemView);
    }

    /**
     * Listeners are attached once per holder, not per bind. They read devices and listener from
     * the adapter at tap time, so a new list or listener takes effect without recreating holders.
     */
    public class DeviceAlarmHolder extends RecyclerView.ViewHolder {
        public ImageView logoView;
        public ButtonTouch setButton;
        public ButtonTouch infoButton;
        public TextView nameView;

        public DeviceAlarmHolder(View itemView) {
            super(itemView);
            logoView = (ImageView) itemView.findViewById(R.id.iv_item_dev_list_alarm_info_logo);
            setButton = (ButtonTouch) itemView.findViewById(R.id.btn_item_dev_list_alarm_info_set);
            infoButton = (ButtonTouch) itemView.findViewById(R.id.btn_item_dev_list_alarm_info_info);
            nameView = (TextView) itemView.findViewById(R.id.tv_item_dev_list_alarm_info_dev_name);//name

            // The info and set taps differ only in which listener method they call. Both do
            // nothing when no listener is set or the entry at that index is null.
            infoButton.setOnClick(new ButtonTouch.OnPositionClickListener() {
                @Override
                public void onClick(View v, int position) {
                    // The device reported is whatever sits at this index in the current list when
                    // the tap happens.
                    final SDBDeviceInfo device = devices.get(position);
                    if (listener != null && device != null) {
                        listener.onInfoClick(v, ByteUtils.bytesToString(device.st_0_Devmac), position);
                    }
                }
            });
            setButton.setOnClick(new ButtonTouch.OnPositionClickListener() {
                @Override
                public void onClick(View v, int position) {
                    final SDBDeviceInfo device = devices.get(position);
                    if (listener != null && device != null) {
                        listener.onSetClick(v, ByteUtils.bytesToString(device.st_0_Devmac), position);
                    }
                }
            });
        }
    }

    /**
     * Chooses the row icon from two switches on st_7_nType that mirror each other: an online
     * device gets the _on drawable and an offline one the matching _off drawable. Several codes
     * share a drawable: 5 and 18, 8 and 15, 9 and 601, 17 and 20. Every branch sets an image, so a
     * reused holder never keeps the icon of its previous device. Only logoView is touched.
     */
    public final void setDeviceIcon(DeviceAlarmHolder viewHolder, SDBDeviceInfo info) {
        // The online flag picks which of the two switches applies; the type code then picks the
        // drawable inside it.
        if (info.isOnline) {
            switch (info.st_7_nType) {
                case 1:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_smart_socket_on);
                    break;
                case 2:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_scene_light_bulb_on);
                    break;
                case 3:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_socket_on);
                    break;
                case 4:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_car_on);
                    break;
                case 5:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_big_eye_on);
                    break;
                case 6:
                    viewHolder.logoView.setImageResource(R.drawable.dev_list_small_raindrops_on);
                    break;
                case 7:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_rebot_on);
                    break;
                case 8:
                    // Code 15 below maps to this same drawable.
                    viewHolder.logoView.setImageResource(R.drawable.device_list_sport_on);
                    break;
                case 9:
                    // Code 601 below maps to this same drawable.
                    viewHolder.logoView.setImageResource(R.drawable.device_list_fisheye_montior_on);
                    break;
                case 10:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_fisheye_bulb_on);
                    break;
                case 11:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_small_yellow_on);
                    break;
                case 12:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_sound_on);
                    break;
                case 13:
                    viewHolder.logoView.setImageResource(R.drawable.dev_list_speaker_on);
                    break;
                case 14:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_smart_linkcenter_on);
                    break;
                case 15:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_sport_on);
                    break;
                case 16:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_many_socket_on);
                    break;
                case 17:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_fly_dish_on);
                    break;
                case 18:
                    // Same drawable as code 5.
                    viewHolder.logoView.setImageResource(R.drawable.device_list_big_eye_on);
                    break;
                // 601 lies outside the run from 0 to 20 but maps to the same drawable as 9.
                case 601:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_fisheye_montior_on);
                    break;
                // There is no case for 19, so a device with that code gets the default icon.
                case 20:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_fly_dish_on);
                    break;
                // Code 0 shares the default branch, so 0, 19 and any other unlisted value all show
                // the plain monitor icon.
                case 0:
                default:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_montior_on);
                    break;
            }
        } else {
            // Offline branch, with the same codes and shared drawables as the online one but _off
            // variants. Cases 20 and 601 appear in the opposite order, which does not change the
            // result.
            switch (info.st_7_nType) {
                case 1:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_smart_socket_off);
                    break;
                case 2:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_scene_light_bulb_off);
                    break;
                case 3:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_socket_off);
                    break;
                case 4:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_car_off);
                    break;
                case 5:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_big_eye_off);
                    break;
                case 6:
                    viewHolder.logoView.setImageResource(R.drawable.dev_list_small_raindrops_off);
                    break;
                case 7:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_rebot_off);
                    break;
                case 8:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_sport_off);
                    break;
                case 9:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_fisheye_montior_off);
                    break;
                case 10:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_fisheye_bulb_off);
                    break;
                case 11:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_small_yellow_off);
                    break;
                case 12:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_sound_off);
                    break;
                case 13:
                    viewHolder.logoView.setImageResource(R.drawable.dev_list_speaker_off);
                    break;
                case 14:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_smart_linkcenter_off);
                    break;
                case 15:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_sport_off);
                    break;
                case 16:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_many_socket_off);
                    break;
                case 17:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_fly_dish_off);
                    break;
                case 18:
                    // Same drawable as code 5.
                    viewHolder.logoView.setImageResource(R.drawable.device_list_big_eye_off);
                    break;
                case 20:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_fly_dish_off);
                    break;
                case 601:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_fisheye_montior_off);
                    break;
                // Code 0 and any unlisted value get the plain offline monitor icon.
                case 0:
                default:
                    viewHolder.logoView.setImageResource(R.drawable.device_list_montior_off);
                    break;
            }
        }
    }
}
