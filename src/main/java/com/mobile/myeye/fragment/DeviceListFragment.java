/*
 * Runs the main device list: an expandable list of the session's devices and their channels. Both
 * the adapter and the DeviceListViewImpl worker call back through the DeviceListController methods
 * here. Picking a group or child stores the device and channel in AppSession, which the screen
 * buttons and the channel pager then use. The pager starts at a very large middle index so it can
 * be swiped either way without end, and onPageSelected and getPage map positions back to channels
 * modulo the channel count. The worker does the device requests and reports through callbacks such
 * as onChannelsLoaded, onDeleteResult and onModified, which mostly redraw the list.
 */
package com.mobile.myeye.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.client.core.AppSession;
import app.device.view.DeviceListController;
import app.device.viewimpl.DeviceListViewImpl;
import app.devicelist.PageAdapter;
import app.devicelist.adapter.DeviceListAdapter;
import app.page.PageProvider;
import app.ui.base.BaseActivity;
import app.ui.dialog.LoadingDialog;
import app.util.ByteUtils;

import com.lib.FunSDK;
import com.lib.bean.PlayInformation;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.myeye.device.adddevice.view.AddDeviceActivity;
import com.xmeye.tabapro.R;

import java.util.List;

/**
 * First page of the main screen: the account's devices with their states and channels, the device
 * menu, adding a device, and one entry for each device screen of the picked device and channel.
 */
public class DeviceListFragment extends BaseFragment implements DeviceListController, View.OnClickListener,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, PageProvider {
    /**
     * Set to AppSession's list object itself and handed to both the worker and the adapter.
     */
    public List<SDBDeviceInfo> devices;
    public DeviceListViewImpl deviceListView;
    public DeviceListAdapter adapter;
    public ExpandableListView listView;
    public TextView selectedCountText;
    public View pickedLayout;
    public ViewPager channelPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_device_list, container, false);
        devices = AppSession.getInstance().devices;
        deviceListView = new DeviceListViewImpl(this, devices);
        adapter = new DeviceListAdapter(getActivity(), devices, this, false);
        listView = (ExpandableListView) root.findViewById(R.id.elv_devices);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(this);
        listView.setOnChildClickListener(this);
        selectedCountText = (TextView) root.findViewById(R.id.tv_selected_count);
        pickedLayout = root.findViewById(R.id.ll_picked_device);
        channelPager = (ViewPager) root.findViewById(R.id.vp_picked_channel);
        // Swiping the picked device's bar moves to its next or previous channel, round the ends.
        channelPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int count = channelCount();
                // 1073741823 is the position that pick gives channel 0, so position minus it is
                // the channel offset. The double modulo keeps negative offsets in range: with 4
                // channels, position 1073741822 gives ((-1 % 4) + 4) % 4 = 3.
                AppSession.getInstance().channel = ((position - 1073741823) % count + count) % count;
            }
        });
        LinearLayout screens = (LinearLayout) root.findViewById(R.id.ll_device_screens);
        // Each row is cast as title then class, so a row of another shape fails with a
        // ClassCastException when the view is built or the button is tapped.
        for (final Object[] entry : DeviceScreens.ENTRIES) {
            Button button = new Button(getActivity());
            button.setText((String) entry[0]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The screen opens for whatever device and channel AppSession holds at tap
                    // time, that is, the last pick or swipe.
                    startActivity(new Intent(getActivity(), (Class<?>) entry[1]));
                }
            });
            screens.addView(button);
        }
        root.findViewById(R.id.tv_add_device).setOnClickListener(this);
        root.findViewById(R.id.tv_refresh_devices).setOnClickListener(this);
        BaseActivity.translateViewTexts((ViewGroup) root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from the add screen or a device screen shows the
        // current list.
        loadDevices(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add_device) {
            startActivity(new Intent(getActivity(), AddDeviceActivity.class));
        } else if (v.getId() == R.id.tv_refresh_devices) {
            deviceListView.refreshDeviceStates();
        }
    }

    /** Makes the device and channel the current ones of the device screens, and shows their entries. */
    public void pick(int position, int channel) {
        // position indexes devices, so it must be a group position; the serial read from
        // st_0_Devmac becomes the session's devId.
        AppSession.getInstance().devId = ByteUtils.bytesToString(devices.get(position).st_0_Devmac);
        AppSession.getInstance().channel = channel;
        pickedLayout.setVisibility(View.VISIBLE);
        // A new PageAdapter over this provider replaces the old one, so no pages of the previously
        // picked device are reused.
        channelPager.setAdapter(new PageAdapter(this));
        // Starting at the middle index plus the channel allows swiping both ways; channel 2 starts
        // at 1073741825. onPageSelected then subtracts the same base and arrives at the same
        // channel.
        channelPager.setCurrentItem(1073741823 + channel);
    }

    public int channelCount() {
        SDBDeviceInfo device = AppSession.getInstance().getDeviceInfo(AppSession.getInstance().devId);
        // A device that is not found, or has no channel info yet, counts as one channel, so the
        // modulo in onPageSelected and getPage still works in that case.
        return device == null || device.getChannel() == null ? 1 : device.getChannel().getCanUsedChannelSize();
    }

    @Override
    public View getPage(int offset) {
        SDBDeviceInfo device = AppSession.getInstance().getDeviceInfo(AppSession.getInstance().devId);
        int count = channelCount();
        // offset is wrapped into 0..count-1 in the same way; -5 with 4 channels gives 3.
        int channel = (offset % count + count) % count;
        TextView page = new TextView(getActivity());
        // Without channel info only the device name shows; with it, the channel's title is
        // appended from st_channelTitle.
        page.setText(device.getChannel() == null ? device.getDeviceName() : device.getDeviceName() + " - "
                + ByteUtils.bytesToString(device.getChannel().st_channelTitle[channel]));
        return page;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // A group tap always picks channel 0, and a device without channel info has it fetched.
        // Returning false lets the list expand or collapse the group as usual.
        pick(groupPosition, 0);
        if (devices.get(groupPosition).getChannel() == null) {
            onChannelAction(groupPosition);
        }
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        pick(groupPosition, childPosition);
        // Returning true marks the child tap as handled.
        return true;
    }

    /** Shows the account's devices, channels from the cache where known, and asks for their states. */
    @Override
    public void loadDevices(int page) {
        AppSession.getInstance().updateDeviceList();
        for (int i = 0; i < devices.size(); i++) {
            String sn = ByteUtils.bytesToString(devices.get(i).st_0_Devmac);
            // Each serial gets a PlayInformation only once; an existing entry is kept rather than
            // replaced.
            if (!adapter.playInfoMap.containsKey(sn)) {
                adapter.playInfoMap.put(sn, new PlayInformation(sn));
            }
            if (devices.get(i).getChannel() == null) {
                // Only devices still without channels load them from the cache, with i as the
                // position that later callbacks use to index devices.
                deviceListView.loadChannelCache(getActivity(), i);
            }
        }
        adapter.notifyDataSetChanged();
        // The list is drawn first, so devices show while their states are being requested.
        deviceListView.refreshDeviceStates();
    }

    @Override
    public void onSelectionChanged() {
        selectedCountText.setText(adapter.countSelectedChannels() + "/" + DeviceListAdapter.maxChannels);
    }

    @Override
    public void hideWaiting() {
        LoadingDialog.dismiss();
    }

    @Override
    public void showWaiting(boolean cancelable, String message) {
        // Cancelable is set before show, so the dialog opens with that setting.
        LoadingDialog.setCancelable(cancelable);
        LoadingDialog.show(message);
    }

    @Override
    public void onFinished(boolean success) {
        LoadingDialog.dismiss();
        adapter.notifyDataSetChanged();
    }

    /** The delete reply. */
    @Override
    public void onDeleteResult(boolean success, int position) {
        if (success) {
            // devices.remove returns the deleted device, whose serial is then used to drop its
            // PlayInformation entry.
            adapter.playInfoMap.remove(ByteUtils.bytesToString(devices.remove(position).st_0_Devmac));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUpdated(boolean success, int position) {
        adapter.notifyDataSetChanged();
    }

    /** The edit reply. */
    @Override
    public void onModified(boolean success, int position) {
        Toast.makeText(getActivity(), FunSDK.TS(success ? "Save_Success" : "Save_Failed"), Toast.LENGTH_SHORT).show();
        adapter.notifyDataSetChanged();
    }

    /** Channels arrived (or could not be had) for the device at seq. */
    @Override
    public void onChannelsLoaded(boolean success, int seq) {
        adapter.notifyDataSetChanged();
        if (success) {
            // Only a successful load expands the group; seq is the device's group position.
            listView.expandGroup(seq);
        }
    }

    /** The device refused its login (2 password, 3 user): the user corrects it. */
    @Override
    public void onLoginRefused(int seq, int msgId, int reason) {
        // Every refusal opens the same edit dialog; msgId and reason do not change which fields
        // are offered.
        onEdit(seq);
    }

    /** Delete, after the user confirms. */
    @Override
    public void onDelete(final int position) {
        new AlertDialog.Builder(getActivity()).setMessage(FunSDK.TS("Delete") + " " + devices.get(position).getDeviceName() + "?")
                .setNegativeButton(FunSDK.TS("Cancel"), null)
                .setPositiveButton(FunSDK.TS("OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // position is fixed when the dialog opens; the device is looked up again
                        // when the user confirms.
                        deviceListView.deleteDevice(devices.get(position), position);
                    }
                }).show();
    }

    /** Adding reports to the add screen, not here. */
    @Override
    public void onResult(boolean success, int msgId, int errorId, String msg) {
    }

    /** Edit: the device's name, user and password. */
    @Override
    public void onEdit(final int position) {
        // The device object itself is edited, so the list shows these values once OK is pressed.
        final SDBDeviceInfo device = devices.get(position);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText name = field(layout, device.getDeviceName());
        final EditText user = field(layout, ByteUtils.bytesToString(device.st_4_loginName));
        final EditText password = field(layout, ByteUtils.bytesToString(device.st_5_loginPsw));
        new AlertDialog.Builder(getActivity()).setTitle(FunSDK.TS("Edit")).setView(layout)
                .setNegativeButton(FunSDK.TS("Cancel"), null)
                .setPositiveButton(FunSDK.TS("OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The texts are written into the device's byte fields before modifyDevice
                        // sends the device; Cancel leaves them untouched.
                        ByteUtils.writeString(device.st_1_Devname, name.getText().toString());
                        ByteUtils.writeString(device.st_4_loginName, user.getText().toString());
                        ByteUtils.writeString(device.st_5_loginPsw, password.getText().toString());
                        deviceListView.modifyDevice(device, position);
                    }
                }).show();
    }

    /**
     * Adds a field prefilled with text to the dialog's layout; fields appear in call order: name,
     * user, password.
     */
    public EditText field(LinearLayout layout, String text) {
        EditText editText = new EditText(getActivity());
        editText.setText(text);
        layout.addView(editText);
        return editText;
    }

    /** Share: the serial as text. */
    @Override
    public void onShare(SDBDeviceInfo device) {
        // The serial serves as both the shared text and the chooser title.
        String sn = ByteUtils.bytesToString(device.st_0_Devmac);
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, sn);
        startActivity(Intent.createChooser(intent, sn));
    }

    /** A device without channel info was tapped: its info, channels and abilities are fetched. */
    @Override
    public void onChannelAction(int position) {
        // Both requests go out for the same position, and their answers return through the
        // controller callbacks.
        deviceListView.loadSystemInfo(devices.get(position), position, true, true);
        deviceListView.checkSafetyAbility(devices.get(position), position);
    }

    /** The menu opened for the device; nothing is done before an item is chosen. */
    @Override
    public void onMenuShown(int position) {
    }

    /** Refresh: the device's state and its info again. */
    @Override
    public void onFlush(int position) {
        // The state is checked first, and onChannelAction is reused, so a refresh also fetches the
        // info and safety ability again.
        deviceListView.checkDeviceState(devices.get(position), position);
        onChannelAction(position);
    }

    @Override
    public void onDestroyView() {
        // The worker's SDK user id is unregistered before the view is destroyed; onCreateView
        // creates a new worker next time.
        FunSDK.UnRegUser(deviceListView.sdkId);
        super.onDestroyView();
    }
}
