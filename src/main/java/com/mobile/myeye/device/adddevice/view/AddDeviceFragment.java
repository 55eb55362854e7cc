/*
 * Adds a device to the account by serial. The form is prefilled from the fragment arguments. A tap
 * on the add button checks the serial, packs the fields into an SDBDeviceInfo and hands it to
 * DeviceListViewImpl, whose answer comes back through onResult. The list view and the adapter
 * below the form are both built on AppSession's device list, so a successful add refreshes the
 * session list and then redraws the adapter. The list view's SDK id is released when the view is
 * destroyed.
 */
package com.mobile.myeye.device.adddevice.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.client.core.AppSession;
import app.device.view.DeviceListController;
import app.device.viewimpl.DeviceListViewImpl;
import app.devicelist.DeviceListAdapter;
import app.ui.base.BaseActivity;
import app.ui.dialog.ErrorHandler;
import app.ui.dialog.LoadingDialog;
import app.util.ByteUtils;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.xmeye.tabapro.R;

/**
 * Add by serial: serial, name, user and password (filled from the screen's extras), and below them
 * the devices the account holds. isMD5Pwd means the password given is already a hash, which is
 * kept and not shown.
 */
public class AddDeviceFragment extends Fragment implements DeviceListController, View.OnClickListener {
    public EditText snText;
    public EditText nameText;
    public EditText userText;
    public EditText passwordText;
    public DeviceListViewImpl deviceListView;
    public DeviceListAdapter adapter;
    public SDBDeviceInfo adding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_add_device, container, false);
        snText = (EditText) root.findViewById(R.id.et_dev_sn);
        nameText = (EditText) root.findViewById(R.id.et_dev_name);
        userText = (EditText) root.findViewById(R.id.et_dev_user);
        passwordText = (EditText) root.findViewById(R.id.et_dev_password);
        root.findViewById(R.id.btn_add_device).setOnClickListener(this);
        BaseActivity.translateViewTexts((ViewGroup) root);
        // Arguments must be set when the fragment is created, since getArguments() is read without
        // a null check. A missing key gives null for the texts and false for isMD5Pwd, which
        // leaves the password field visible.
        snText.setText(getArguments().getString("devSn"));
        userText.setText(getArguments().getString("user"));
        passwordText.setText(getArguments().getString("devPassword"));
        // A hidden field still holds the given hash, and onClick reads it like any typed password.
        passwordText.setVisibility(getArguments().getBoolean("isMD5Pwd") ? View.GONE : View.VISIBLE);
        // Both take the same list object from AppSession, so a change the session makes to that
        // list shows in the adapter once it is notified.
        deviceListView = new DeviceListViewImpl(this, AppSession.getInstance().devices);
        adapter = new DeviceListAdapter(getActivity(), AppSession.getInstance().devices);
        RecyclerView devicesView = (RecyclerView) root.findViewById(R.id.rv_devices);
        devicesView.setLayoutManager(new LinearLayoutManager(getActivity()));
        devicesView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onClick(View v) {
        String sn = snText.getText().toString().trim();
        // The serial is trimmed first, so a serial of only spaces counts as empty: a hint shows
        // and nothing is sent.
        if (sn.length() == 0) {
            Toast.makeText(getActivity(), FunSDK.TS("Device_SN"), Toast.LENGTH_SHORT).show();
            return;
        }
        adding = new SDBDeviceInfo();
        ByteUtils.writeString(adding.st_0_Devmac, sn);
        // The name falls back to the serial when the field is empty. Its length is checked
        // untrimmed, so a name of spaces is kept as typed.
        ByteUtils.writeString(adding.st_1_Devname, nameText.getText().length() > 0 ? nameText.getText().toString() : sn);
        ByteUtils.writeString(adding.st_4_loginName, userText.getText().toString());
        ByteUtils.writeString(adding.st_5_loginPsw, passwordText.getText().toString());
        // The dialog is not cancelable and stays until onResult or hideWaiting dismisses it.
        showWaiting(false, FunSDK.TS("Waiting2"));
        deviceListView.addDevice(adding);
    }

    /** The add reply: the device joins the account's list, or the error shows. */
    @Override
    public void onResult(boolean success, int msgId, int errorId, String msg) {
        // The dialog closes first, whatever the outcome.
        LoadingDialog.dismiss();
        if (success) {
            // The session list is refreshed before the adapter redraws, so the redraw reads the
            // updated list.
            AppSession.getInstance().updateDeviceList();
            adapter.notifyDataSetChanged();
            Toast.makeText(getActivity(), FunSDK.TS("Add_Success"), Toast.LENGTH_SHORT).show();
        } else {
            // Passes the reply's message id, error code and text to the shared error handler.
            ErrorHandler.getInstance().showError(msgId, errorId, msg, true);
        }
    }

    @Override
    public void showWaiting(boolean cancelable, String message) {
        LoadingDialog.setCancelable(cancelable);
        LoadingDialog.show(message);
    }

    @Override
    public void hideWaiting() {
        LoadingDialog.dismiss();
    }

    // The list's other replies do not come to this page: it only adds.

    @Override
    public void onSelectionChanged() {
    }

    @Override
    public void onFinished(boolean success) {
    }

    @Override
    public void loadDevices(int page) {
    }

    @Override
    public void onDeleteResult(boolean success, int position) {
    }

    @Override
    public void onUpdated(boolean success, int position) {
    }

    @Override
    public void onModified(boolean success, int position) {
    }

    @Override
    public void onChannelsLoaded(boolean success, int seq) {
    }

    @Override
    public void onLoginRefused(int seq, int msgId, int reason) {
    }

    @Override
    public void onDelete(int position) {
    }

    @Override
    public void onEdit(int position) {
    }

    @Override
    public void onShare(SDBDeviceInfo device) {
    }

    @Override
    public void onChannelAction(int position) {
    }

    @Override
    public void onMenuShown(int position) {
    }

    @Override
    public void onFlush(int position) {
    }

    @Override
    public void onDestroyView() {
        // Released in onDestroyView because the list view was made in onCreateView.
        FunSDK.UnRegUser(deviceListView.sdkId);
        super.onDestroyView();
    }
}
