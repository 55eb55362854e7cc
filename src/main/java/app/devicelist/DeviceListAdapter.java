/*
 * Binds a RecyclerView of SDBDeviceInfo entries to one row layout. Each row's icon is picked from
 * the device type and its online flag. The rows also show the device name and the serial text
 * decoded from its MAC bytes. Every row uses view type 1, and the holder looks up its child views
 * only for that type.
 */
package app.devicelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.ui.controls.ButtonCheck;
import com.xmeye.tabapro.R;

import java.util.List;

import app.util.ByteUtils;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {

    public List<SDBDeviceInfo> devices;

    /**
     * The context argument is not stored, and layouts are inflated from the parent's context
     * instead.
     */
    public DeviceListAdapter(Context context, List<SDBDeviceInfo> devices) {
        this.devices = devices;
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty view instead of a crash.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        if (holder == null) return;
        // Branching on the holder's own viewType keeps binding matched to the layout that built
        // the holder.
        switch (holder.viewType) {
            case 1:
                bindDevice(holder, position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 1, so onCreateViewHolder always reaches its single case.
        return 1;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DeviceViewHolder holder = null;
        // Only type 1 builds a holder; any other type leaves it null.
        switch (viewType) {
            case 1:
                holder = new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.device_list_group, parent, false), viewType);
                break;
        }
        return holder;
    }

    public final void bindDevice(DeviceViewHolder holder, int position) {
        SDBDeviceInfo device = devices.get(position);
        // A null entry returns early, so the recycled row keeps whatever the previous device drew.
        if(device == null) return;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Online and offline use parallel drawable sets ending in _on and _off. For example, an
        // online type 18 gets big_eye_on, and an offline unknown type such as 99 falls to
        // montior_off.
        if(device.isOnline){
            // Several types share an icon. Types 5 and 18 both get the big eye, 8 and 15 the sport
            // icon, 9 and 601 the fisheye monitor, and 17 and 20 the fly dish.
            switch (device.st_7_nType) {
                case 1://智能插座
                    holder.icon.setImageResource(R.drawable.device_list_smart_socket_on);
                    break;
                case 2://灯
                    holder.icon.setImageResource(R.drawable.device_list_scene_light_bulb_on);
                    break;
                case 3://插座
                    holder.icon.setImageResource(R.drawable.device_list_socket_on);
                    break;
                case 5:
                case 18:
                    holder.icon.setImageResource(R.drawable.device_list_big_eye_on);
                    break;
                case 7:
                    holder.icon.setImageResource(R.drawable.device_list_rebot_on);
                    break;
                case 9://360摄像机
                    holder.icon.setImageResource(R.drawable.device_list_fisheye_montior_on);
                    break;
                case 10://鱼眼灯
                    holder.icon.setImageResource(R.drawable.device_list_fisheye_bulb_on);
                    break;
                case 11:
                    holder.icon.setImageResource(R.drawable.device_list_small_yellow_on);
                    break;
                case 20://无人机
                    holder.icon.setImageResource(R.drawable.device_list_fly_dish_on);
                    break;
                case 4://车载机
                    holder.icon.setImageResource(R.drawable.device_list_car_on);
                    break;
                case 8:
                case 15:
                    holder.icon.setImageResource(R.drawable.device_list_sport_on);
                    break;
                case 12:
                    holder.icon.setImageResource(R.drawable.device_list_sound_on);
                    break;
                case 13:
                    holder.icon.setImageResource(R.drawable.dev_list_speaker_on);
                    break;
                case 14:
                    holder.icon.setImageResource(R.drawable.device_list_smart_linkcenter_on);
                    break;
                case 16:
                    holder.icon.setImageResource(R.drawable.device_list_many_socket_on);
                    break;
                case 17:
                    holder.icon.setImageResource(R.drawable.device_list_fly_dish_on);
                    break;
                case 6:
                    holder.icon.setImageResource(R.drawable.dev_list_small_raindrops_on);
                    break;
                case 601:
                    holder.icon.setImageResource(R.drawable.device_list_fisheye_montior_on);
                    break;
                default:
                    holder.icon.setImageResource(R.drawable.device_list_montior_on);
                    break;
            }
            // The edit icon follows the online state, though it is hidden again at the end of
            // binding.
            holder.editIcon.setImageResource(R.drawable.device_list_edit_on);
        } else {
            // This switch mirrors the online one case by case, so any new type needs a case in
            // both to get matching icons.
            switch (device.st_7_nType) {
                case 1://智能插座
                    holder.icon.setImageResource(R.drawable.device_list_smart_socket_off);
                    break;
                case 2://灯
                    holder.icon.setImageResource(R.drawable.device_list_scene_light_bulb_off);
                    break;
                case 3://插座
                    holder.icon.setImageResource(R.drawable.device_list_socket_off);
                    break;
                case 5:
                case 18:
                    holder.icon.setImageResource(R.drawable.device_list_big_eye_off);
                    break;
                case 7:
                    holder.icon.setImageResource(R.drawable.device_list_rebot_off);
                    break;
                case 9://360摄像机
                    holder.icon.setImageResource(R.drawable.device_list_fisheye_montior_off);
                    break;
                case 10://鱼眼灯
                    holder.icon.setImageResource(R.drawable.device_list_fisheye_bulb_off);
                    break;
                case 11:
                    holder.icon.setImageResource(R.drawable.device_list_small_yellow_off);
                    break;
                case 20://无人机
                    holder.icon.setImageResource(R.drawable.device_list_fly_dish_off);
                    break;
                case 4://车载机
                    holder.icon.setImageResource(R.drawable.device_list_car_off);
                    break;
                case 8:
                case 15:
                    holder.icon.setImageResource(R.drawable.device_list_sport_off);
                    break;
                case 12:
                    holder.icon.setImageResource(R.drawable.device_list_sound_off);
                    break;
                case 13:
                    holder.icon.setImageResource(R.drawable.dev_list_speaker_off);
                    break;
                case 14:
                    holder.icon.setImageResource(R.drawable.device_list_smart_linkcenter_off);
                    break;
                case 16:
                    holder.icon.setImageResource(R.drawable.device_list_many_socket_off);
                    break;
                case 17:
                    holder.icon.setImageResource(R.drawable.device_list_fly_dish_off);
                    break;
                case 6:
                    holder.icon.setImageResource(R.drawable.dev_list_small_raindrops_off);
                    break;
                case 601:
                    holder.icon.setImageResource(R.drawable.device_list_fisheye_montior_off);
                    break;
                default:
                    holder.icon.setImageResource(R.drawable.device_list_montior_off);
                    break;
            }

            holder.editIcon.setImageResource(R.drawable.device_list_edit_off);
        }

        holder.nameText.setText(device.getDeviceName());
        // The serial line is the MAC byte array turned into text by ByteUtils, not a separate
        // serial field.
        holder.serialText.setText(ByteUtils
                .bytesToString(device.st_0_Devmac));
        // These three calls run for every device, so the select control is always shown with the
        // same background and the edit icon is always hidden.
        holder.selectCheck.setVisibility(View.VISIBLE);
        holder.selectCheck.setBackgroundResource(R.drawable.device_list_ic_lift);
        holder.editIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Caches child views for one row so binding does not search the view tree again.
     */
    public class DeviceViewHolder extends RecyclerView.ViewHolder {

        /**
         * -1 until the constructor stores the real type; onBindViewHolder branches on it.
         */
        public int viewType = -1;

        public ImageView icon;
        public TextView nameText;
        public TextView serialText;
        public ImageView editIcon;
        public ButtonCheck selectCheck;

        public DeviceViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            // For any other type the view fields stay null, and binding must not touch them.
            if (viewType == 1) {
                icon = (ImageView) itemView.findViewById(R.id.iv_dev_icon);
                nameText = (TextView) itemView.findViewById(R.id.tv_dev_name);
                serialText = (TextView) itemView.findViewById(R.id.tv_dev_sn);
                editIcon = (ImageView) itemView.findViewById(R.id.device_list_edit);
                selectCheck = (ButtonCheck) itemView.findViewById(R.id.device_list_select);
            }
        }
    }

}
