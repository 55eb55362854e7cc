/*
 * Lists the device's accessories and lets the user add, rename and delete them, with the presenter
 * doing the device work. The presenter receives the list's clicks, long clicks and pulls. It calls
 * back into this view: showWaiting for the loading dialog, showDevices to fill the adapter,
 * finishRefresh to end a pull, and onDeviceSelected or onDeviceLongPressed with a row position.
 * Buttons send named commands through presenter.sendCommand on the session channel. release runs
 * in onDestroy.
 */
package com.mobile.myeye.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;

import app.client.core.AppSession;
import app.devicelist.adapter.RemoteDeviceAdapter;
import app.ui.base.BaseActivity;
import app.ui.dialog.LoadingDialog;
import devicelist.contract.DeviceListView;
import devicelist.impl.DeviceListPresenterImpl;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.entity.RemoteDeviceInfo;
import com.mobile.myeye.view.MyListView;
import com.xmeye.tabapro.R;

import java.util.List;

/**
 * The current device's 433 MHz accessories: pull to refresh, add (pairing starts, and the new
 * accessory is offered for renaming), stop adding; a click renames an accessory, a long click
 * deletes it. The list has a header row, so row position p is accessory p - 1.
 */
public class RemoteDeviceListActivity extends BaseActivity implements DeviceListView {
    public DeviceListPresenterImpl presenter;
    public MyListView listView;
    public RemoteDeviceAdapter adapter;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remote_device_list);
        listView = (MyListView) findViewById(R.id.lv_remote_devices);
        adapter = new RemoteDeviceAdapter(this);
        listView.setAdapter(adapter);
        findViewById(R.id.tv_remote_device_add).setOnClickListener(this);
        findViewById(R.id.tv_remote_device_stop).setOnClickListener(this);
        presenter = new DeviceListPresenterImpl(this);
        // The presenter gets raw list positions, which still count the header row, and passes them
        // back unchanged.
        listView.setOnItemClickListener(presenter);
        listView.setOnItemLongClickListener(presenter);
        listView.setOnRefreshListener(presenter);
        // Only the first request is sent here; the list arrives later through showDevices.
        presenter.loadSystemFunction();
    }

    @Override
    public void onViewClick(int id) {
        switch (id) {
            case R.id.tv_remote_device_add:
                // The pending mode is set before StartAddDev is sent, so it is already in place
                // when a reply comes.
                presenter.setPendingMode(1);
                presenter.sendCommand("StartAddDev", "", "", AppSession.getInstance().channel);
                break;
            case R.id.tv_remote_device_stop:
                // Stopping leaves the pending mode as it was.
                presenter.sendCommand("StopAddDev", "", "", AppSession.getInstance().channel);
                break;
        }
    }

    @Override
    public void showWaiting(boolean show, String msg) {
        if (show) {
            LoadingDialog.show(msg);
        } else {
            LoadingDialog.dismiss();
        }
    }

    @Override
    public void setListEnabled(boolean enabled) {
        listView.setEnabled(enabled);
    }

    @Override
    public void showDevices(List<RemoteDeviceInfo> devices) {
        adapter.setDevices(devices);
        // Showing a list always turns the list back on, whatever setListEnabled was last given.
        setListEnabled(true);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /** Offers the accessory at row position for renaming. */
    @Override
    public void onDeviceSelected(int position) {
        // Null for the header row or for a position past the list's end, so such a click opens
        // nothing.
        final RemoteDeviceInfo device = accessoryAt(position);
        if (device == null) {
            return;
        }
        final EditText nameInput = new EditText(this);
        nameInput.setText(device.DevName);
        // Kept in alertDialog so resetState can dismiss it; OK renames the device captured at
        // click time, even if the list has changed since.
        alertDialog = new AlertDialog.Builder(this).setTitle(FunSDK.TS("Rename")).setView(nameInput)
                .setPositiveButton(FunSDK.TS("OK"), (dialog, which) -> presenter.sendCommand("ChangeDevName",
                        device.DevID, nameInput.getText().toString(), AppSession.getInstance().channel))
                .setNegativeButton(FunSDK.TS("Cancel"), null).show();
    }

    /** Asks before deleting the accessory at row position. */
    @Override
    public void onDeviceLongPressed(int position) {
        // The same position rules as a rename apply: the header row or a stale row does nothing.
        final RemoteDeviceInfo device = accessoryAt(position);
        if (device == null) {
            return;
        }
        // DeleteDev is sent with the device's DevID and an empty name.
        alertDialog = new AlertDialog.Builder(this).setMessage(FunSDK.TS("Delete") + " " + device.DevName + "?")
                .setPositiveButton(FunSDK.TS("OK"), (dialog, which) -> presenter.sendCommand("DeleteDev",
                        device.DevID, "", AppSession.getInstance().channel))
                .setNegativeButton(FunSDK.TS("Cancel"), null).show();
    }

    public RemoteDeviceInfo accessoryAt(int position) {
        List<RemoteDeviceInfo> devices = presenter.getDevices();
        // With 3 accessories, positions 1 to 3 give indexes 0 to 2; position 0, the header, and
        // position 4 give null.
        return position >= 1 && position <= devices.size() ? devices.get(position - 1) : null;
    }

    @Override
    public void finishRefresh() {
        listView.onRefreshComplete();
    }

    @Override
    public void resetState() {
        // Only the latest dialog is dismissed, since each new one overwrites alertDialog.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onDestroy() {
        presenter.release();
        super.onDestroy();
    }
}
