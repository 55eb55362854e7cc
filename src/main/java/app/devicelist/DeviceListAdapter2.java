/*
 * Backs an expandable list in which each group is a device and each child is one of that device's
 * usable channels. Selection state lives in infoMap, keyed by the string form of st_0_Devmac, and
 * the constructor seeds one PlayInformation per device. Group and channel check buttons write to
 * that map, capped by MAX_SELECT_COUNT through countSelected, then call selectionListener and
 * notifyDataSetChanged so rows redraw from the map. A group's edit button opens a menu whose items
 * pass the group position to the edit, flush or delete listener, or copy or share the device id.
 * Channel rows show the channel title and a cached thumbnail when one exists.
 */
package app.devicelist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.client.core.AppSession;
import app.client.core.dialog.MenuDialog;
import app.client.core.selection.ChannelSelectionListener;
import app.imaging.loader.ImageLoader;
import app.imaging.loader.ImageRequest;
import app.util.ByteUtils;
import app.ui.dialog.LoadingDialog;

import com.lib.FunSDK;
import com.lib.bean.PlayInformation;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.myeye.MyEyeApplication;
import com.ui.controls.ButtonCheck;
import com.xmeye.tabapro.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class DeviceListAdapter2 extends BaseExpandableListAdapter {

	/**
	 * Held by reference from the constructor, so every group position indexes straight into the
	 * caller's list.
	 */
	public List<SDBDeviceInfo> devices;
	/**
	 * Each value holds a group flag (selectMain) and a map from channel index to Boolean; binding
	 * and counting look entries up by the device id string.
	 */
	public HashMap<String,PlayInformation> infoMap = new HashMap<String, PlayInformation>();
	/**
	 * Cap on the total number of selected channels across all devices, not per device; it is
	 * static and non-final, so changing it affects every adapter.
	 */
	public static int MAX_SELECT_COUNT = 32;
	/**
	 * Only controls the edit button; INVISIBLE keeps the button's space in the row.
	 */
	public boolean editable = true;
	public LayoutInflater inflater;
	public Context context;
	public ChannelSelectionListener selectionListener;
	public OnChannelActionListener channelListener;
	public OnEditListener editListener;
	public OnDeleteListener deleteListener;
	public OnFlushListener flushListener;
	public DeviceListAdapter2(Context c, List<SDBDeviceInfo> list
			, ChannelSelectionListener selectionListener, boolean editable) {
		context = c;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		devices = list;
		this.selectionListener = selectionListener;
		this.editable = editable;
		// Devices whose ids convert to the same string share one key, so the later device's
		// PlayInformation replaces the earlier one.
		for(SDBDeviceInfo device : devices){
			infoMap.put(ByteUtils.bytesToString(device.st_0_Devmac), new PlayInformation(ByteUtils.bytesToString(device.st_0_Devmac)));
		}
	}
	public static int getMaxSelectCount() {
		return MAX_SELECT_COUNT;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the device's channel object whatever childPosition is; callers pick the channel
		// themselves.
		return devices.get(groupPosition).getChannel();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChannelViewHolder holder = null;
		if (convertView == null) {
			holder = new ChannelViewHolder();
			convertView = inflater.inflate(R.layout.device_list_children, null);
			holder.channelName = (TextView) convertView.findViewById(R.id.channelname);
			holder.checkBox = (ButtonCheck) convertView.findViewById(R.id.channelselect);
			holder.thumb = (ImageView)convertView.findViewById(R.id.thumb_logo);
			convertView.setTag(holder);
		} else {
			holder = (ChannelViewHolder) convertView.getTag();
		}
		bindChannelView(holder, groupPosition, childPosition);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Only usable channels become children; a device with no channel object shows as a group
		// with no children.
		if(devices.get(groupPosition).getChannel() != null){
			return devices.get(groupPosition).getChannel().getCanUsedChannelSize();
		}else
			return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return devices.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return devices.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			// Binding happens on every call, not only on inflation, because a recycled row may
			// still show another device.
			convertView = LayoutInflater.from(context).inflate(R.layout.device_list_group, parent, false);
			holder = new GroupViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_dev_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_dev_name);
			holder.snView = (TextView) convertView.findViewById(R.id.tv_dev_sn);
			holder.selectCheck = (ButtonCheck) convertView.findViewById(R.id.device_list_select);
			holder.editButton = (ImageView) convertView.findViewById(R.id.device_list_edit);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();

		}
		final SDBDeviceInfo device = devices.get(groupPosition);
		bindGroupView(holder, device);
		// Listeners are set again on each bind so the captured device and position match the row
		// now shown.
		bindGroupActions(holder, device, groupPosition);
		return convertView;
	}

	/**
	 * 绑定list中组元素的事件
	 * @param holder
	 * @param device
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void bindGroupActions(GroupViewHolder holder , final SDBDeviceInfo device, final int groupPosition){
		holder.editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDeviceMenu(device, groupPosition);
			}
		});

		// A false value is treated as a request to select and a true value as a request to clear;
		// returning false rejects the click.
		holder.selectCheck.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			
			@Override
			public boolean onButtonClick(ButtonCheck btn, boolean value) {
				// Devices without a channel object have nothing to select, so the click goes to
				// channelListener instead.
				if(devices.get(groupPosition).getChannel() != null){
					if (!value) {
						// Even one more channel is refused at the cap: with 32 already selected,
						// the toast shows, the list redraws the button from the unchanged map, and
						// false is returned.
						if (countSelected() >= getMaxSelectCount()) {
							// 勾选数量大于32个通道时弹出提示
							Toast.makeText(
									getContext(DeviceListAdapter2.this),
									FunSDK.TS("Check_channel_failed"),
									Toast.LENGTH_SHORT).show();
							notifyDataSetChanged();
							return false;
						} else {
							selectAll(groupPosition, device);
						}
					}//全选状态
					else {
						// Clearing resets the group flag and every channel entry from 0 to the
						// usable channel count minus one.
						infoMap.get(ByteUtils.bytesToString(device.st_0_Devmac)).setSelectMain(false);
						for (int i=0;i<getChildrenCount(groupPosition);i++){
							infoMap.get(ByteUtils.bytesToString(device.st_0_Devmac)).getHashMap().put(i, false);
						}
					}
				}else{
					if(channelListener != null){
						channelListener.onChannelAction(groupPosition);
					}
				}
				// Called on every accepted click, so selectionListener must be non-null.
				selectionListener.onSelectionChanged();
				notifyDataSetChanged();
				return true;
			}
		});
	}
	
	/**
	 * 绑定list中组元素的内容
	 * @param holder
	 * @param device
	 */
	public final void bindGroupView(final GroupViewHolder holder, SDBDeviceInfo device){
		String deviceId = ByteUtils.bytesToString(device.st_0_Devmac);
		if (device.isOnline) {
			// The icon follows st_7_nType with an on variant here and an off variant below;
			// several values share a drawable (8 and 15, 5 and 18, 9 and 601, 17 and 20), and any
			// unlisted value gets the generic drawable.
			switch (device.st_7_nType) {
				case 1: {
					holder.icon.setImageResource(R.drawable.device_list_smart_socket_on);
				}
				break;
				case 2: {
					holder.icon.setImageResource(R.drawable.device_list_scene_light_bulb_on);
				}
				break;
				case 3: {
					holder.icon.setImageResource(R.drawable.device_list_socket_on);
				}
				break;
				case 4: {
					holder.icon.setImageResource(R.drawable.device_list_car_on);
				}
				break;
				case 5: {
					holder.icon.setImageResource(R.drawable.device_list_big_eye_on);
				}
				break;
				case 6: {
					holder.icon.setImageResource(R.drawable.dev_list_small_raindrops_on);
				}
				break;
				case 7: {
					holder.icon.setImageResource(R.drawable.device_list_rebot_on);
				}
				break;
				case 8: {
					holder.icon.setImageResource(R.drawable.device_list_sport_on);
				}
				break;
				case 9: {
					holder.icon.setImageResource(R.drawable.device_list_fisheye_montior_on);
				}
				break;
				case 10: {
					holder.icon.setImageResource(R.drawable.device_list_fisheye_bulb_on);
				}
				break;
				case 11: {
					holder.icon.setImageResource(R.drawable.device_list_small_yellow_on);
				}
				break;
				case 12: {
					holder.icon.setImageResource(R.drawable.device_list_sound_on);
				}
				break;
				case 13: {
					holder.icon.setImageResource(R.drawable.dev_list_speaker_on);
				}
				break;
				case 14: {
					holder.icon.setImageResource(R.drawable.device_list_smart_linkcenter_on);
				}
				break;
				case 15: {
					holder.icon.setImageResource(R.drawable.device_list_sport_on);
				}
				break;
				case 16: {
					holder.icon.setImageResource(R.drawable.device_list_many_socket_on);
				}
				break;
				case 17: {
					holder.icon.setImageResource(R.drawable.device_list_fly_dish_on);
				}
				break;
				case 601: {
					holder.icon.setImageResource(R.drawable.device_list_fisheye_montior_on);
				}
				break;
				case 18: {
					holder.icon.setImageResource(R.drawable.device_list_big_eye_on);
				}
				break;
				case 20:{
					holder.icon.setImageResource(R.drawable.device_list_fly_dish_on);
				}
				break;
				default: {
					holder.icon.setImageResource(R.drawable.device_list_montior_on);
				}
				break;
			}

			// The edit icon also follows the online state.
			holder.editButton.setImageResource(R.drawable.device_list_edit_on);
		} else {
			switch (device.st_7_nType) {
				case 1: {
					holder.icon.setImageResource(R.drawable.device_list_smart_socket_off);
				}
				break;
				case 2: {
					holder.icon.setImageResource(R.drawable.device_list_scene_light_bulb_off);
				}
				break;
				case 3: {
					holder.icon.setImageResource(R.drawable.device_list_socket_off);
				}
				break;
				case 4: {
					holder.icon.setImageResource(R.drawable.device_list_car_off);
				}
				break;
				case 5: {
					holder.icon.setImageResource(R.drawable.device_list_big_eye_off);
				}
				break;
				case 6: {
					holder.icon.setImageResource(R.drawable.dev_list_small_raindrops_off);
				}
				break;
				case 7: {
					holder.icon.setImageResource(R.drawable.device_list_rebot_off);
				}
				break;
				case 8: {
					holder.icon.setImageResource(R.drawable.device_list_sport_off);
				}
				break;
				case 9: {
					holder.icon.setImageResource(R.drawable.device_list_fisheye_montior_off);
				}
				break;
				case 10: {
					holder.icon.setImageResource(R.drawable.device_list_fisheye_bulb_off);
				}
				break;
				case 11: {
					holder.icon.setImageResource(R.drawable.device_list_small_yellow_off);
				}
				break;
				case 12: {
					holder.icon.setImageResource(R.drawable.device_list_sound_off);
				}
				break;
				case 13: {
					holder.icon.setImageResource(R.drawable.dev_list_speaker_off);
				}
				break;
				case 14: {
					holder.icon.setImageResource(R.drawable.device_list_smart_linkcenter_off);
				}
				break;
				case 15: {
					holder.icon.setImageResource(R.drawable.device_list_sport_off);
				}
				break;
				case 16: {
					holder.icon.setImageResource(R.drawable.device_list_many_socket_off);
				}
				break;
				case 17: {
					holder.icon.setImageResource(R.drawable.device_list_fly_dish_off);
				}
				break;
				case 601: {
					holder.icon.setImageResource(R.drawable.device_list_fisheye_montior_off);
				}
				break;
				case 18: {
					holder.icon.setImageResource(R.drawable.device_list_big_eye_off);
				}
				break;
				case 20:{
					holder.icon.setImageResource(R.drawable.device_list_fly_dish_off);
				}
				break;
				default: {
					holder.icon.setImageResource(R.drawable.device_list_montior_off);
				}
				break;
			}
			
			holder.editButton.setImageResource(R.drawable.device_list_edit_off);
		}
		holder.nameView.setText(device.getDeviceName());
		holder.snView.setText(ByteUtils.bytesToString(device.st_0_Devmac));
		// When no entry exists the check state is left as is, so a recycled row keeps the previous
		// device's state.
		if (infoMap != null && infoMap.get(deviceId) != null)
			holder.selectCheck.setChecked(infoMap.get(deviceId).isSelectMain());
		holder.selectCheck.setVisibility(View.VISIBLE);

		if (editable) {
			holder.editButton.setVisibility(View.VISIBLE);
		} else {
			holder.editButton.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 绑定list中子元素的内容
	 * @param holder 
	 * @param device
	 */
	public final void bindChannelView(final ChannelViewHolder holder, final int groupPosition, final int childPosition){
		final SDBDeviceInfo device = devices.get(groupPosition);
		// Returning early also leaves the recycled row's title, check state, listener and
		// thumbnail unchanged.
		if(device == null || device.getChannel() == null){
			return ;
		}
		// Titles are indexed by child position and decoded as UTF-8.
		holder.channelName.setText(ByteUtils.bytesToString(devices
				.get(groupPosition).getChannel().st_channelTitle[childPosition], "UTF-8"));
		// Shows 1 when the channel's entry in the device's map is true, otherwise 0.
		holder.checkBox.setBtnValue(infoMap.get(ByteUtils.bytesToString(device.st_0_Devmac)).getHashMap().get(childPosition) ? 1 : 0);
		
		holder.checkBox.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			
			@Override
			public boolean onButtonClick(ButtonCheck btn, boolean isChecked) {
				// Same cap rule as the group button; on refusal refreshGroupState redraws so the
				// button returns to the map's state.
				if (!isChecked) {
					if (countSelected() >= getMaxSelectCount()) {
						Toast.makeText(
								getContext(DeviceListAdapter2.this),
								FunSDK.TS("Check_channel_failed"),
								Toast.LENGTH_SHORT).show();
						refreshGroupState(groupPosition, device);
						return false;
					}
					infoMap.get(ByteUtils.bytesToString(device.st_0_Devmac)).getHashMap().put(childPosition, true);
				} else {
					infoMap.get(ByteUtils.bytesToString(device.st_0_Devmac)).getHashMap().put(childPosition, false);
				}
				selectionListener.onSelectionChanged();
				// Recomputes the group flag from the channel entries, so the group check follows
				// its channels.
				refreshGroupState(groupPosition, device);
				return true;
			}
		});
		
		// Thumbnails are cached per channel as thumbnailPath/<id>_<childPosition>.jpg, so channel
		// 2 of a device reads <id>_2.jpg.
		File imgFile = new File(MyEyeApplication.thumbnailPath
				+ "/" + ByteUtils.bytesToString(devices.get(groupPosition).st_0_Devmac)
				+ "_" + childPosition + ".jpg");
		// 判断缩略图文件是否存在
		if (imgFile.exists()) {
			// 快速加载缩略图
			ImageRequest req = ImageLoader.with(context).load(imgFile);
			// Scaled to 75 by 50 and center-cropped, so the image fills the box without
			// distortion.
			req.resize(75, 50);
			req.centerCrop();
			req.into(holder.thumb);
		} else {
			// The default image also replaces any thumbnail left from a recycled row.
			holder.thumb.setImageResource(R.drawable.default_thumb_logo);
		}
		
	}


	/**
	 * The group counts as selected while at least one channel is: with 1 of 4 channels selected
	 * selectMain becomes true, and with 0 of 4 it becomes false.
	 */
	public void refreshGroupState(int groupPosition, SDBDeviceInfo device){
		int count = 0;
		for (int i = 0; i < getChildrenCount(groupPosition); i++) {
			if (infoMap.get(ByteUtils.bytesToString(device.st_0_Devmac)).getHashMap().get(i)) {
				count++;
			}
		}
		if (count == 0) {
			infoMap.get(ByteUtils.bytesToString(device.st_0_Devmac)).setSelectMain(false);
		}else {
			infoMap.get(ByteUtils.bytesToString(device.st_0_Devmac)).setSelectMain(true);
		}
		notifyDataSetChanged();
	}
	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	/**
	 * Devme菜单
	 * 
	 * @param device
	 */
	public void showDeviceMenu(final SDBDeviceInfo device,final int position) {
		// The context is cast to Activity here, so the adapter must be built with an Activity.
		LoadingDialog.dismiss((Activity) context);
		MenuDialog dialog = new MenuDialog(context);
		dialog.setTitle(ByteUtils.bytesToString(device.st_0_Devmac));
		// Unlike the flush and delete items, this item calls editListener directly, so it must be
		// set before the menu is used.
		dialog.addItem(FunSDK.TS("Edit"), 0, new MenuDialog.MenuItemListener() {

			@Override
			public void onItemClick(View item) {
				editListener.onEdit(position);
			}
		});
		dialog.addItem(FunSDK.TS("Copy_Device"), 0, new MenuDialog.MenuItemListener() {

			@Override
			public void onItemClick(View item) {
				// Puts the device id string on the system clipboard.
				ClipboardManager cmb = (ClipboardManager) getContext(DeviceListAdapter2.this).getSystemService(
						Context.CLIPBOARD_SERVICE);
				cmb.setText(ByteUtils.bytesToString(device.st_0_Devmac));
				Toast.makeText(getContext(DeviceListAdapter2.this), FunSDK.TS("Copy_Complete"),	Toast.LENGTH_SHORT).show();
			}
		});

		dialog.addItem(FunSDK.TS("Flush_Device"), 0, new MenuDialog.MenuItemListener() {

			@Override
			public void onItemClick(View item) {
				if(flushListener != null){
					flushListener.onFlush(position);
				}
			}
		});

		dialog.addItem(FunSDK.TS("Share_Device"), 0,
				new MenuDialog.MenuItemListener() {

					@Override
					public void onItemClick(View item) {
						// login type 3 cannot share devices
						if (AppSession.getInstance().getLoginInfo().getLoginType() != 3) {

							// Shares the device id as plain text through the system chooser,
							// titled with that id; the flag lets startActivity run from a
							// non-Activity context.
							final Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, ByteUtils
									.bytesToString(device.st_0_Devmac));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(Intent.createChooser(
									intent, ByteUtils.bytesToString(device.st_0_Devmac)));
						} else {
							Toast.makeText(
									getContext(DeviceListAdapter2.this),
									FunSDK.TS("Share_Direct_Fail"),
									Toast.LENGTH_SHORT).show();
						}

					}
				});
		// Only the delete item gets a colour resource; the others pass 0.
		dialog.addItem(FunSDK.TS("Delete"), R.color.red_btn_bg_color,
				new MenuDialog.MenuItemListener() {

					@Override
					public void onItemClick(View item) {
						if(deleteListener != null){
							deleteListener.onDelete(position);
						}
					}
				});
		dialog.show();
	}

	public HashMap<String,PlayInformation> getInfoMap() {
		return infoMap;
	}
	/**
	 * Caches the child row's views in the row tag so recycled rows skip findViewById.
	 */
	public static class ChannelViewHolder{
		public TextView channelName;// 通道名称
		public ButtonCheck checkBox;// 勾选
		public ImageView thumb;// 缩略图
	}

	/**
	 * Caches the group row's views in the row tag, as ChannelViewHolder does for channels.
	 */
	public static class GroupViewHolder{
		public ImageView icon;//图标
		public TextView nameView;//名称
		public TextView snView;//sn码
		public ButtonCheck selectCheck;//勾选
		public ImageView editButton;//编辑按钮
	}
	/**
	 * Each listener receives the group position the menu was opened for, not a device object.
	 */
	public interface OnEditListener{
		public void onEdit(int groupPosition);
	}

	public interface OnDeleteListener{
		public void onDelete(int groupPosition);
	}

	public interface OnFlushListener{
		public void onFlush(int groupPosition);
	}
	public interface OnChannelActionListener{
		public void onChannelAction(int groupPosition);
	}


	/**
	 * Replaces the map outright; the new map needs an entry for each device id, since binding and
	 * click handling look entries up without creating them.
	 */
	public void setInfoMap(HashMap<String,PlayInformation> map) {
		infoMap = map;
	}

	/**
	 * Sums selected channels over all devices, skipping devices with no channel object, no entry
	 * or no channel map; devices with 3 and 2 selected channels give 5.
	 */
	public synchronized int countSelected() {
		int count = 0;
		for (int i = 0; i < devices.size(); i++) {
			if (devices.get(i).getChannel() != null) {
				for (int j = 0; j < devices.get(i).getChannel().getCanUsedChannelSize(); j++) {

					if(infoMap.get(ByteUtils.bytesToString(devices.get(i).st_0_Devmac)) !=null){
						if (infoMap.get(ByteUtils.bytesToString(devices.get(i).st_0_Devmac)).getHashMap() != null) {
							if (infoMap.get(ByteUtils.bytesToString(devices.get(i).st_0_Devmac)).getHashMap().get(j)) {
								count++;
							}
						}
					}

				}
			}

		}
		return count;
	}

	/**
	 * Does what a group click does, driven by the caller: true selects up to the cap and false
	 * clears; an empty list returns at once with no redraw or callback.
	 */
	public void setGroupChecked(int groupPosition, boolean isCheck){
		if(devices.size() == 0){
			return ;
		}
		if(infoMap != null){
			if (isCheck) {
				if (countSelected() >= getMaxSelectCount()) {
					// 勾选数量大于32个通道时弹出提示
					Toast.makeText(context,
							FunSDK.TS("Check_channel_failed"),
							Toast.LENGTH_SHORT).show();
					notifyDataSetChanged();
					return;
				} else {
					selectAll(groupPosition, devices.get(groupPosition));
				}
			}//全选状态
			else {
				infoMap.get(ByteUtils.bytesToString(devices.get(groupPosition).st_0_Devmac)).setSelectMain(false);
				// Clears entries 0 to 63 whatever the device's usable channel count is.
				for (int i=0;i<64;i++){
					infoMap.get(ByteUtils.bytesToString(devices.get(groupPosition).st_0_Devmac)).getHashMap().put(i, false);
				}
			}
		}
		// Redraws before notifying, so the listener runs after the list has been told of the
		// change.
		notifyDataSetChanged();
		selectionListener.onSelectionChanged();
	}

	public final void selectAll(int groupPosition, SDBDeviceInfo device){
		// Fills only the room left under MAX_SELECT_COUNT. With 28 channels already chosen and 8
		// in this group, count is 4, so the first 4 channels not yet chosen are set; chosen ones
		// take no room. The group is still marked selected, which refreshGroupState also does for
		// a partly chosen group.
		int count = MAX_SELECT_COUNT - countSelected();

		if(count >= getChildrenCount(groupPosition)){
			infoMap.get(ByteUtils.bytesToString(device.st_0_Devmac)).setSelectMain(true);
			for (int i=0;i<getChildrenCount(groupPosition);i++){
				infoMap.get(ByteUtils.bytesToString(device.st_0_Devmac)).getHashMap().put(i, true);
			}}else{
			infoMap.get(ByteUtils.bytesToString(device.st_0_Devmac)).setSelectMain(true);
			for(int i = 0; count > 0 && i < getChildrenCount(groupPosition); i++){
				if (!Boolean.TRUE.equals(infoMap.get(ByteUtils.bytesToString(device.st_0_Devmac)).getHashMap().put(i, true))) {
					count--;
				}
			}
		}
	}
	
	/**
	 * These static accessors return the given adapter's fields, with the same result as reading
	 * the public fields directly.
	 */
	public static Context getContext(DeviceListAdapter2 adapter){
		return adapter.context;
	}

	public static OnChannelActionListener getChannelListener(DeviceListAdapter2 adapter){
		return adapter.channelListener;
	}

	public static OnEditListener getEditListener(DeviceListAdapter2 adapter){
		return adapter.editListener;
	}

	public static OnDeleteListener getDeleteListener(DeviceListAdapter2 adapter){
		return adapter.deleteListener;
	}

	public static HashMap<String, PlayInformation> getInfoMapOf(DeviceListAdapter2 adapter){
		return adapter.infoMap;
	}

	public static OnFlushListener getFlushListener(DeviceListAdapter2 adapter){
		return adapter.flushListener;
	}

	public static List<SDBDeviceInfo> getDevices(DeviceListAdapter2 adapter){
		return adapter.devices;
	}

	public static ChannelSelectionListener getSelectionListener(DeviceListAdapter2 adapter){
		return adapter.selectionListener;
	}
	
	/**
	 * Delegates to the instance selectAll, so the same cap rule applies.
	 */
	public static void selectAll(DeviceListAdapter2 adapter, int groupPosition, SDBDeviceInfo device){
		adapter.selectAll(groupPosition, device);
	}

	/**
	 * channelListener only receives clicks on group buttons of devices without a channel object.
	 */
	public void setChannelListener(OnChannelActionListener channelListener) {
		this.channelListener = channelListener;
	}
}
