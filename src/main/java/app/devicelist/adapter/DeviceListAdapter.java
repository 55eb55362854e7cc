/*
 * Feeds an expandable list where each group is a device and each child is one of its channels, and
 * tracks which channels the user picks for playback. Selection state lives in playInfoMap: one
 * PlayInformation per device, keyed by the serial string, holding a per-channel boolean map and a
 * group flag. Group and child check buttons write into that map, and countSelectedChannels
 * enforces one cap of maxChannels shared by all devices. Redraws go through refreshGroupSelection
 * or notifyDataSetChanged, and the callback hears about accepted selection changes and menu
 * actions. Group rows take their icon from the device type and online state.
 */
package app.devicelist.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.shared.base.AppStorage;
import app.client.core.AppSession;
import app.device.view.DeviceListController;
import app.client.core.dialog.MenuDialog;
import base.core.app.utils.FileCache;
import app.util.PreferenceHelper;
import app.util.ByteUtils;
import app.ui.dialog.LoadingDialog;

import com.lib.FunSDK;
import com.lib.bean.PlayInformation;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.myeye.MyEyeApplication;
import com.ui.controls.ButtonCheck;
import com.xmeye.tabapro.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Group ids and child ids are plain positions, so the stable ids promised by hasStableIds hold
 * only while the device list and channel counts stay unchanged.
 */
public class DeviceListAdapter extends BaseExpandableListAdapter {

	public Context context = null;
	/**
	 * Held by reference. getGroupCount copes with null, but the constructor and most other methods
	 * index or iterate it directly.
	 */
	public List<SDBDeviceInfo> devices = null;

	/**
	 * Keys are the serial decoded from st_0_Devmac. Every lookup rebuilds that string, so a device
	 * added to the list after construction has no entry here.
	 */
	public HashMap<String, PlayInformation> playInfoMap = new HashMap<String, PlayInformation>(); // 播放信息

	public DeviceListController callback = null; // 回调
	
	/**
	 * Per-serial channel configuration read from the file cache. It may be null when nothing was
	 * cached, which bindGroupView checks before use.
	 */
	public HashMap<String, SDK_ChannelNameConfigAll> channelConfigMap = null; // 接收到的通道信息
	
	/**
	 * Static and public, so the cap is shared by every adapter instance. It counts selected
	 * channels across all devices, not per device.
	 */
	public static int maxChannels = 32; // 支持最大通道数

	public DeviceListAdapter(Context context, List<SDBDeviceInfo> devices,
			DeviceListController callback, boolean is_nvr) {
		this.context = context;
		this.devices = devices;
		this.callback = callback;
		// One PlayInformation per serial. Two devices with the same serial end up sharing the
		// later entry.
		for (SDBDeviceInfo device : devices) {
			playInfoMap.put(
					ByteUtils.bytesToString(device.st_0_Devmac),
					new PlayInformation(ByteUtils.bytesToString(device.st_0_Devmac)));
		}
		channelConfigMap = (HashMap<String, SDK_ChannelNameConfigAll>) FileCache
				.readObject(context, "ChannelFile");
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the device's whole channel object whatever childPosition is. Per-channel data is
		// read by index in bindChildView instead.
		return devices.get(groupPosition).getChannel();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Caches the child row's views in the row's tag, so recycled rows skip findViewById.
	 */
	public class ChildViewHolder {
		public ImageView icon;
		public TextView name;
		public ButtonCheck selectButton;
	}

	// 绑定子节点View
	public final void bindChildView(ChildViewHolder childViewHolder,
			int groupPosition, int childPosition) {
		final SDBDeviceInfo device = this.devices.get(groupPosition);
		// Returning early leaves a recycled holder showing whatever it showed before.
		if (device == null || device.getChannel() == null) {
			return;
		}

		// The title array is indexed by childPosition. This relies on getChildrenCount never
		// exceeding the array length.
		childViewHolder.name.setText(ByteUtils.bytesToString(device.getChannel().st_channelTitle[childPosition],
						"UTF-8"));
		// Draws the check state from this channel's entry in the device's per-channel map.
		childViewHolder.selectButton
				.setBtnValue(playInfoMap
						.get(ByteUtils.bytesToString(device.st_0_Devmac))
						.getHashMap().get(childPosition) ? 1 : 0);
		childViewHolder.selectButton
				.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
					@Override
					public boolean onButtonClick(ButtonCheck buttonCheck,
							boolean isChecked) {
						// isChecked false is handled as a select request and true as a deselect.
						// The button's state before the click therefore decides the action.
						if (!isChecked) {
							// Selecting is refused once the shared total is at the cap. The group
							// flag is still recomputed, so the row redraws in its old state.
							if (countSelectedChannels() >= maxChannels) {
								Toast.makeText(
										context,
										FunSDK.TS("Check_channel_failed"),
										Toast.LENGTH_SHORT).show();
								refreshGroupSelection(groupPosition,
										device);
								return true;
							}
							playInfoMap
									.get(ByteUtils
											.bytesToString(device.st_0_Devmac))
									.getHashMap()
									.put(childPosition, true);
						} else {
							playInfoMap
									.get(ByteUtils
											.bytesToString(device.st_0_Devmac))
									.getHashMap()
									.put(childPosition, false);
						}
					    // Runs only for accepted changes. refreshGroupSelection then recomputes
					    // the group flag and triggers the redraw.
					    callback.onSelectionChanged();
						refreshGroupSelection(groupPosition, device);
						return true;
					}
				});
		// Thumbnail file is named after serial and channel index. Example: serial "ABC", channel 2
		// gives "ABC_2.jpg" under thumbnailPath.
		File photo = new File(MyEyeApplication.thumbnailPath + "/"
				+ ByteUtils.bytesToString(device.st_0_Devmac) + "_"
				+ childPosition + ".jpg");
		// The else branch sets a placeholder so a recycled row does not keep another channel's
		// thumbnail.
		if (photo.exists()) {
			RequestCreator request = Picasso
					.with(context).load(photo);
			// The decoded image is scaled to 60x45 and center-cropped before it is shown.
			request.resize(60, 45);
			request.centerCrop();
			request.into(childViewHolder.icon);
		} else {
			childViewHolder.icon.setImageResource(R.drawable.bg);
		}
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		// A device with no channel object has no children. setChannelsChecked treats that case
		// separately.
		if (devices.get(groupPosition).getChannel() != null) {
			return devices.get(groupPosition).getChannel()
					.getCanUsedChannelSize();
		} else {
			return 0;
		}
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder = null;
		// Standard view-holder reuse: inflate and tag once, then reuse the tag on later calls.
		if (convertView == null) {
			childViewHolder = new ChildViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.device_list_children, parent, false);
			childViewHolder.icon = (ImageView) convertView
					.findViewById(R.id.thumb_logo);
			childViewHolder.name = (TextView) convertView
					.findViewById(R.id.channelname);
			childViewHolder.selectButton = (ButtonCheck) convertView
					.findViewById(R.id.channelselect);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		bindChildView(childViewHolder, groupPosition, childPosition);
		return convertView;
	}

	@Override
	public int getGroupCount() {
		if (devices == null) {
			return 0;
		} else {
			return devices.size();
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return devices.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Same view-holder pattern as the child rows, with added serial and edit views.
	 */
	public class GroupViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView serial;
		public ImageView editButton;
		public ButtonCheck selectButton;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final SDBDeviceInfo device = devices.get(groupPosition);
		GroupViewHolder groupViewHolder = null;

		if (convertView == null) {
			groupViewHolder = new GroupViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.device_list_group, parent, false);
			groupViewHolder.icon = (ImageView) convertView
					.findViewById(R.id.iv_dev_icon);
			groupViewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_dev_name);
			groupViewHolder.serial = (TextView) convertView
					.findViewById(R.id.tv_dev_sn);
			groupViewHolder.selectButton = (ButtonCheck) convertView
					.findViewById(R.id.device_list_select);
			groupViewHolder.editButton = (ImageView) convertView
					.findViewById(R.id.device_list_edit);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		// Listeners are rebound on every call because a recycled row may have last served another
		// device and position.
		bindGroupView(groupViewHolder, device);
		bindGroupListeners(groupViewHolder, device, groupPosition);
		return convertView;
	}

	// 绑定创建组View
	public final void bindGroupView(final GroupViewHolder groupViewHolder,
			final SDBDeviceInfo device) {

		// Saved per-serial preference, default false. Only the default branch of the type switches
		// reads it. The preferences come from callback.getContext(), not from the context field.
		boolean isNvrOrDvr = PreferenceHelper.getInstance(callback.getContext())
				.getBoolean("is_nvr_or_dvr" + ByteUtils.bytesToString(device.st_0_Devmac), false);
		if (device.isOnline) {
			// Each known type maps to its own "on" drawable, and some types share one: 5 and 18, 8
			// and 15, 17 and 20, 9 and 601. Any unlisted type falls to default, which Java matches
			// only after every labeled case, 601 included.
			switch (device.st_7_nType) {
			case 1:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_smart_socket_on);
				break;
			case 2:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_scene_light_bulb_on);
				break;
			case 3:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_socket_on);
				break;
			case 4:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_car_on);
				break;
			case 5:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_big_eye_on);
				break;
			case 6:
				groupViewHolder.icon
						.setImageResource(R.drawable.dev_list_small_raindrops_on);
				break;
			case 7:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_rebot_on);
				break;
			case 8:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_sport_on);
				break;
			case 9:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_fisheye_montior_on);
				break;
			case 10:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_fisheye_bulb_on);
				break;
			case 11:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_small_yellow_on);
				break;
			case 12:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_sound_on);
				break;
			case 13:
				groupViewHolder.icon
						.setImageResource(R.drawable.dev_list_speaker_on);
				break;
			case 14:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_smart_linkcenter_on);
				break;
			case 15:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_sport_on);
				break;
			case 16:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_many_socket_on);
				break;
			case 17:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_fly_dish_on);
				break;
			case 18:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_big_eye_on);
				break;
			case 20:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_fly_dish_on);
				break;
			default:
				// 有通道配置时按通道数判断，否则使用保存的设置
				if (channelConfigMap != null
						&& channelConfigMap.get(ByteUtils.bytesToString(device.st_0_Devmac)) != null) {
					// Cached channel data wins over the preference. For example, nChnCount 4 gives
					// the NVR icon and 1 gives the single-camera icon, even when the preference
					// says otherwise.
					isNvrOrDvr = channelConfigMap.get(ByteUtils.bytesToString(device.st_0_Devmac)).nChnCount > 1;
				}
				if (isNvrOrDvr) {
					groupViewHolder.icon
							.setImageResource(R.drawable.device_list_nvr_on);
				} else {
					groupViewHolder.icon
							.setImageResource(R.drawable.device_list_montior_on);
				}
				break;
			case 601:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_fisheye_montior_on);
				break;
			}
			groupViewHolder.editButton
					.setImageResource(R.drawable.device_list_edit_on);
		} else {
			// Mirror of the online switch using the "off" drawables, with the same default rule.
			switch (device.st_7_nType) {
			case 1:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_smart_socket_off);
				break;
			case 2:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_scene_light_bulb_off);
				break;
			case 3:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_socket_off);
				break;
			case 4:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_car_off);
				break;
			case 5:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_big_eye_off);
				break;
			case 6:
				groupViewHolder.icon
						.setImageResource(R.drawable.dev_list_small_raindrops_off);
				break;
			case 7:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_rebot_off);
				break;
			case 8:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_sport_off);
				break;
			case 9:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_fisheye_montior_off);
				break;
			case 10:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_fisheye_bulb_off);
				break;
			case 11:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_small_yellow_off);
				break;
			case 12:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_sound_off);
				break;
			case 13:
				groupViewHolder.icon
						.setImageResource(R.drawable.dev_list_speaker_off);
				break;
			case 14:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_smart_linkcenter_off);
				break;
			case 15:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_sport_off);
				break;
			case 16:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_many_socket_off);
				break;
			case 17:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_fly_dish_off);
				break;
			case 18:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_big_eye_off);
				break;
			case 20:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_fly_dish_off);
				break;
			default:
				// 有通道配置时按通道数判断，否则使用保存的设置
				if (channelConfigMap != null
						&& channelConfigMap.get(ByteUtils.bytesToString(device.st_0_Devmac)) != null) {
					isNvrOrDvr = channelConfigMap.get(ByteUtils.bytesToString(device.st_0_Devmac)).nChnCount > 1;
				}
				if (isNvrOrDvr) {
					groupViewHolder.icon
							.setImageResource(R.drawable.device_list_nvr_off);
				} else {
					groupViewHolder.icon
							.setImageResource(R.drawable.device_list_montior_off);
				}
				break;
			case 601:
				groupViewHolder.icon
						.setImageResource(R.drawable.device_list_fisheye_montior_off);
				break;
			}
			groupViewHolder.editButton
					.setImageResource(R.drawable.device_list_edit_off);
		}
		groupViewHolder.name.setText(device.getDeviceName());
		// The row shows the formatted serial. The copy action in showDeviceMenu puts the raw
		// string on the clipboard instead.
		groupViewHolder.serial.setText(AppStorage
				.formatDeviceSn(ByteUtils.bytesToString(device.st_0_Devmac)));
		// Without an entry the button is left untouched, so a recycled row keeps its earlier
		// value.
		if (playInfoMap != null) {
			if (playInfoMap.get(ByteUtils.bytesToString(device.st_0_Devmac)) != null) {
				groupViewHolder.selectButton
						.setBtnValue(playInfoMap
								.get(ByteUtils.bytesToString(device.st_0_Devmac))
								.isSelectMain() ? 1 : 0);
			}
		}
	}
	 
	/**
	 * Edit opens the device menu. The group check button passes the inverse of its current state,
	 * so a checked group clears and an unchecked one selects all.
	 */
	public final void bindGroupListeners(final GroupViewHolder groupViewHolder,
			final SDBDeviceInfo device, final int groupPosition) {
		groupViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDeviceMenu(device, groupPosition);
			}
		});
		groupViewHolder.selectButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
				// As with child buttons, isChecked is the state before the click.
				setChannelsChecked(device, groupPosition, !isChecked);
				return true;
			}
		});
	}


	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// 设置选中事件
	public final void setChannelsChecked(final SDBDeviceInfo device,
			final int groupPosition, boolean bSelect) {
		// 状态：全选 > 不选 > 全选...
		if (device.getChannel() != null) {
			if (!bSelect) {
				playInfoMap.get(ByteUtils.bytesToString(device.st_0_Devmac))
						.setSelectMain(false);
				for (int i = 0; i < getChildrenCount(groupPosition); i++) {
					playInfoMap.get(ByteUtils.bytesToString(device.st_0_Devmac))
							.getHashMap().put(i, false);
				}
			} else {
				// A rejected select only redraws and returns, so callback.onSelectionChanged is
				// not called.
				if (countSelectedChannels() >= maxChannels) {
					Toast.makeText(context,
							FunSDK.TS("Check_channel_failed"),
							Toast.LENGTH_SHORT).show();
					notifyDataSetChanged();
					return;
				}
				selectAllChannels(groupPosition, device);
			}
		} else {
			callback.onChannelAction(groupPosition);
		}
		// Also reached on the no-channel path, after onChannelAction.
		callback.onSelectionChanged();
		notifyDataSetChanged();
	}

	// 选中所有通道，不超过最大通道数
	public final void selectAllChannels(final int groupPosition,
			final SDBDeviceInfo device) {
		// Remaining room under the shared cap, counting channels of this device that are already
		// selected. Example: cap 32, 28 selected, 8 channels here gives 4, so the first 4 channels
		// not yet selected are set.
		int remaining = maxChannels - countSelectedChannels();
		// Channels already selected take no room. When the room covers every channel, all of
		// them are selected.
		if ((remaining < getChildrenCount(groupPosition))) {
			// The group flag is set even when only some channels fit.
			this.playInfoMap.get(ByteUtils.bytesToString(device.st_0_Devmac))
					.setSelectMain(true);
			for (int i = 0; remaining > 0 && i < getChildrenCount(groupPosition); i++) {
				if (!Boolean.TRUE.equals(this.playInfoMap.get(ByteUtils.bytesToString(device.st_0_Devmac))
						.getHashMap().put(i, true))) {
					remaining--;
				}
			}
		} else {
			this.playInfoMap.get(ByteUtils.bytesToString(device.st_0_Devmac))
					.setSelectMain(true);
			for (int i = 0; i < getChildrenCount(groupPosition); i++) {
				this.playInfoMap.get(ByteUtils.bytesToString(device.st_0_Devmac))
						.getHashMap().put(i, true);
			}
		}
	}

	/**
	 * Positions past the end are ignored. Unlike setChannelsChecked, there is no separate branch
	 * for devices without a channel object: selectAllChannels just marks the group with zero
	 * channels.
	 */
	public void setGroupSelected(int position, boolean selected) {

		if (position > devices.size() - 1) {
			return;
		}
		if (playInfoMap != null) {
			if (!selected) {
				playInfoMap
						.get(ByteUtils.bytesToString(devices.get(position).st_0_Devmac))
						.setSelectMain(false);
				// Clears a fixed 64 keys rather than getChildrenCount. Slots past the usable count
				// are also reset to false.
				for (int i = 0; i < 64; i++) {
					playInfoMap
							.get(ByteUtils.bytesToString(devices.get(position).st_0_Devmac))
							.getHashMap().put(i, false);
				}
			} else {
				if (countSelectedChannels() >= maxChannels) {
					Toast.makeText(context,
							FunSDK.TS("Check_channel_failed"),
							Toast.LENGTH_SHORT).show();
					notifyDataSetChanged();
					return;
				}
				selectAllChannels(position, devices.get(position));
			}
		}
		// Notifies before the callback, the reverse of setChannelsChecked's order.
		notifyDataSetChanged();
		callback.onSelectionChanged();
	}

	// 获得已选通道数
	public synchronized int countSelectedChannels() {
		int count = 0;
		for (int i = 0; i < devices.size(); i++) {
			if (devices.get(i).getChannel() != null) {
				for (int j = 0; j < devices.get(i).getChannel()
						.getCanUsedChannelSize(); j++) {
					if (playInfoMap.get(ByteUtils
							.bytesToString(devices.get(i).st_0_Devmac)) != null) {
						if (playInfoMap
								.get(ByteUtils.bytesToString(devices.get(i).st_0_Devmac))
								.getHashMap().get(j)) {
							count++;
						}
					}
				}
			}
		}
		return count;
	}

	// 获取播放配置信息
	public HashMap<String, PlayInformation> getPlayInfoMap() {
		// Returns the live field, so changes a caller makes show up in this adapter's selection
		// and counts.
		return playInfoMap;
	}

	/**
	 * The group is marked selected when at least one channel is. Example: 1 of 8 selected sets the
	 * flag, and 0 of 8 clears it.
	 */
	public void refreshGroupSelection(final int groupPosition,
			final SDBDeviceInfo device) {
		int selectedCount = 0;
		for (int i = 0; i < getChildrenCount(groupPosition); i++) {
			if (this.playInfoMap.get(ByteUtils.bytesToString(device.st_0_Devmac))
					.getHashMap().get(i)) {
				selectedCount++;
			}
		}
		if (selectedCount == 0) {
			this.playInfoMap.get(ByteUtils.bytesToString(device.st_0_Devmac))
					.setSelectMain(false);
		} else {
			this.playInfoMap.get(ByteUtils.bytesToString(device.st_0_Devmac))
					.setSelectMain(true);
		}
		notifyDataSetChanged();
	}

	// 显示设备菜单选项
	public void showDeviceMenu(final SDBDeviceInfo device, final int position) {
		// Casts context to Activity, so the adapter must be built with an Activity context before
		// the menu can open.
		LoadingDialog.dismiss((Activity) context);
		// The callback is told before the dialog is built. Each item then reports the same
		// position it was opened with.
		callback.onMenuShown(position);
		MenuDialog menuDialog = new MenuDialog(context);
		menuDialog.setTitle(AppStorage.formatDeviceSn(ByteUtils
				.bytesToString(device.st_0_Devmac)));
		menuDialog.addItem(FunSDK.TS("Edit"), 0,
				new MenuDialog.MenuItemListener() {
					@Override
					public void onItemClick(View view) {
						callback.onEdit(position);
					}
				});
		menuDialog.addItem(FunSDK.TS("Copy_Device"), 0,
				new MenuDialog.MenuItemListener() {
					@Override
					public void onItemClick(View view) {
						ClipboardManager cmb = (ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						// Copies the unformatted serial, although the title above shows the
						// formatted one.
						cmb.setText(ByteUtils
								.bytesToString(device.st_0_Devmac));
						Toast.makeText(
								context,
								FunSDK.TS("Copy_Complete"),
								Toast.LENGTH_SHORT).show();
					}
				});
		menuDialog.addItem(FunSDK.TS("Flush_Device"), 0,
				new MenuDialog.MenuItemListener() {
					@Override
					public void onItemClick(View view) {
						callback.onFlush(position);
					}
				});
		menuDialog.addItem(FunSDK.TS("Share_Device"), 0,
				new MenuDialog.MenuItemListener() {
					@Override
					public void onItemClick(View view) {
						// Sharing is blocked when the session's login type is 3, and a toast shows
						// instead.
						if (AppSession.getInstance().getLoginInfo().getLoginType() != 3) {
							callback.onShare(device);
						} else {
							Toast.makeText(context,
									FunSDK.TS("Share_Direct_Fail"),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		// Only this item gets a color; the others pass 0.
		menuDialog.addItem(FunSDK.TS("Delete"),
				R.color.red_btn_bg_color, new MenuDialog.MenuItemListener() {
					@Override
					public void onItemClick(View view) {
						callback.onDelete(position);
					}
				});
		menuDialog.show();
	}

}
