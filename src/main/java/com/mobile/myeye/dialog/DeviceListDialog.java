/*
 * Dialog that lists the account's devices with their channels, all groups expanded, for choosing
 * channels. DeviceListAdapter2 keeps the selection per device serial and calls back here for count
 * changes, edits, deletes and channel fetches. Requests pass the group position as their sequence
 * number, and OnFunSDKResult uses ex.seq to find the device again. OK gathers the chosen channels
 * and hands them to the listener once the dialog is dismissed.
 */
package com.mobile.myeye.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.client.core.AppSession;
import app.client.core.selection.ChannelSelectionListener;
import app.devicelist.DeviceListAdapter2;
import app.ui.base.BaseActivity;
import app.ui.dialog.ErrorHandler;
import app.util.ByteUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.bean.PlayInformation;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.xmeye.tabapro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's devices with their channels, to choose the channels to play back (at most
 * DeviceListAdapter2's limit). OK reports the chosen devices and channels, in list order. The
 * device menu edits the name, fetches the channels again, or deletes the device.
 */
public class DeviceListDialog extends Dialog implements ChannelSelectionListener, IFunSDKResult,
        DeviceListAdapter2.OnEditListener, DeviceListAdapter2.OnDeleteListener, DeviceListAdapter2.OnFlushListener,
        DeviceListAdapter2.OnChannelActionListener, View.OnClickListener {
    public List<SDBDeviceInfo> devices;
    public OnDeviceSelectedListener listener;
    public DeviceListAdapter2 adapter;
    public ExpandableListView listView;
    public TextView selectedText;
    /**
     * Taken from FunSDK.GetId with this dialog as result receiver, and released in dismiss.
     */
    public int sdkId;

    public DeviceListDialog(Activity activity, List<SDBDeviceInfo> devices, OnDeviceSelectedListener listener) {
        super(activity);
        this.devices = devices;
        this.listener = listener;
        setContentView(R.layout.dialog_device_list);
        sdkId = FunSDK.GetId(sdkId, this);
        adapter = new DeviceListAdapter2(activity, devices, this, true);
        adapter.editListener = this;
        adapter.deleteListener = this;
        adapter.flushListener = this;
        adapter.setChannelListener(this);
        listView = (ExpandableListView) findViewById(R.id.elv_device_list);
        listView.setAdapter(adapter);
        selectedText = (TextView) findViewById(R.id.tv_device_list_selected);
        findViewById(R.id.tv_device_list_ok).setOnClickListener(this);
        BaseActivity.translateViewTexts((android.view.ViewGroup) findViewById(R.id.layoutRoot));
        for (int i = 0; i < devices.size(); i++) {
            listView.expandGroup(i);
        }
        // Sets the count text once, before any selection.
        onSelectionChanged();
    }

    @Override
    public void onSelectionChanged() {
        // For example, two chosen channels with a limit of 4 show the translated "Selected"
        // followed by "2/4".
        selectedText.setText(FunSDK.TS("Selected") + " " + adapter.countSelected() + "/" + DeviceListAdapter2.getMaxSelectCount());
    }

    /** OK: the chosen channels as device serials and channel numbers, side by side. */
    @Override
    public void onClick(View v) {
        List<String> devIds = new ArrayList<>();
        List<String> channels = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            // The serial string is the key of the adapter's selection map.
            String devId = ByteUtils.bytesToString(devices.get(i).st_0_Devmac);
            PlayInformation info = adapter.getInfoMap().get(devId);
            // A device without an entry in the map is skipped; channels run up to the adapter's
            // child count for its group.
            for (int channel = 0; info != null && channel < adapter.getChildrenCount(i); channel++) {
                // For example, channels 0 and 2 chosen on device A give devIds [A, A] and channels
                // ["0", "2"].
                if (info.getHashMap().get(channel)) {
                    devIds.add(devId);
                    channels.add(String.valueOf(channel));
                }
            }
        }
        dismiss();
        // This dialog always passes null as the third argument.
        listener.onQueryResult(devIds.toArray(new String[0]), channels.toArray(new String[0]), null);
    }

    @Override
    public void onEdit(final int groupPosition) {
        final SDBDeviceInfo device = devices.get(groupPosition);
        final EditText nameInput = new EditText(getContext());
        nameInput.setText(device.getDeviceName());
        new AlertDialog.Builder(getContext()).setTitle(FunSDK.TS("Edit")).setView(nameInput)
                .setPositiveButton(FunSDK.TS("OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The new name is written into the struct's byte field, then the whole
                        // struct is sent; the list is redrawn at once, since the reply falls to
                        // the default case.
                        ByteUtils.writeString(device.st_1_Devname, nameInput.getText().toString());
                        FunSDK.SysChangeDevInfo(sdkId, ByteUtils.toBytes(device), ByteUtils.bytesToString(device.st_4_loginName),
                                ByteUtils.bytesToString(device.st_5_loginPsw), groupPosition);
                        adapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(FunSDK.TS("Cancel"), null).show();
    }

    @Override
    public void onDelete(int groupPosition) {
        SDBDeviceInfo device = devices.get(groupPosition);
        // The device stays in the list until reply 5006, which finds it by ex.seq.
        FunSDK.SysDeleteDev(sdkId, ByteUtils.bytesToString(device.st_0_Devmac), ByteUtils.bytesToString(device.st_4_loginName),
                ByteUtils.bytesToString(device.st_5_loginPsw), groupPosition);
    }

    @Override
    public void onFlush(int groupPosition) {
        SDBDeviceInfo device = devices.get(groupPosition);
        // The reply, 5100, stores the channels on the device at ex.seq.
        FunSDK.DevGetChnName(sdkId, ByteUtils.bytesToString(device.st_0_Devmac), ByteUtils.bytesToString(device.st_4_loginName),
                ByteUtils.bytesToString(device.st_5_loginPsw), groupPosition);
    }

    /** A device without channels was tapped: its channels are fetched. */
    @Override
    public void onChannelAction(int groupPosition) {
        onFlush(groupPosition);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // A failed request changes neither the list nor the selection.
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().showError(msg.what, msg.arg1, ex.str, true);
            return 0;
        }
        switch (msg.what) {
            case 5100: // channel names
                // ex.seq indexes the devices list, so the list must keep its order between request
                // and reply.
                devices.get(ex.seq).setChannel(AppSession.getInstance().parseChannelConfig(ex.pData));
                // The channel count is taken from arg3, not from the parsed config.
                devices.get(ex.seq).getChannel().nChnCount = ex.arg3;
                listView.expandGroup(ex.seq);
                break;
            case 5006: // device deleted
                // The serial is read before removal so the device's selection entry can be dropped
                // too, and the count text shrinks with it.
                String devId = ByteUtils.bytesToString(devices.get(ex.seq).st_0_Devmac);
                devices.remove(ex.seq);
                adapter.getInfoMap().remove(devId);
                onSelectionChanged();
                break;
            default:
                break;
        }
        // Every successful reply redraws the list.
        adapter.notifyDataSetChanged();
        return 0;
    }

    @Override
    public void dismiss() {
        // Releases the id taken in the constructor before the dialog closes.
        FunSDK.UnRegUser(sdkId);
        super.dismiss();
    }

    public interface OnDeviceSelectedListener {
        void onQueryResult(String[] devIds, String[] channels, MsgContent content);
    }
}
