/*
 * Shows the current device's serial and firmware version, and runs the firmware upgrade check.
 * initLayout registers a receiver for broadcasts whose action is this class's name, registers the
 * SDK id and asks the device for its attributes. Reply 5109 stores the device info in AppSession
 * and shows its version. The check button sends DevCheckUpgrade; reply 5125 may open the update
 * dialog and always starts DeviceUpdateService. The service's broadcasts then either refresh the
 * version or carry a status text, which the dialog turns into progress, success or failure.
 */
package com.mobile.myeye.device.devabout.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import app.client.core.AppSession;
import app.ui.base.BaseActivity;
import app.ui.dialog.ErrorHandler;
import app.ui.upgrade.FirmwareUpdateDialog;
import app.util.ByteUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_DEVICEINFO;
import com.mobile.myeye.service.DeviceUpdateService;
import com.xmeye.tabapro.R;

/**
 * About the current device: its serial and firmware version, and the firmware upgrade, which
 * DeviceUpdateService runs and reports here through broadcasts to this class's name.
 */
public class DeviceAboutActivity extends BaseActivity {
    public TextView versionText;
    public TextView statusText;
    /**
     * Null until a check finds an upgrade; until then showUpgradeStatus only sets the status text.
     */
    public FirmwareUpdateDialog updateDialog;

    /**
     * An intent whose "refresh" extra is true re-reads the version from the session; any other
     * intent must carry a "status" string.
     */
    public final BroadcastReceiver upgradeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("refresh", false)) {
                showDeviceInfo();
            } else {
                showUpgradeStatus(intent.getStringExtra("status"));
            }
        }
    };

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_about);
        ((TextView) findViewById(R.id.tv_dev_sn)).setText(AppSession.getInstance().devId);
        versionText = (TextView) findViewById(R.id.tv_dev_version);
        statusText = (TextView) findViewById(R.id.tv_upgrade_status);
        findViewById(R.id.btn_check_upgrade).setOnClickListener(this);
        // Only broadcasts whose action is this class's full name reach the receiver; it stays
        // registered until onDestroy.
        registerReceiver(upgradeReceiver, new IntentFilter(DeviceAboutActivity.class.getName()));
        // Called before the request below, which passes sdkId as the target of its reply.
        registerSdkId();
        FunSDK.DevGetAttr(sdkId, AppSession.getInstance().devId, 4, -1, -1, 0, 0);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in initLayout.
        unregisterReceiver(upgradeReceiver);
        super.onDestroy();
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.btn_check_upgrade) {
            FunSDK.DevCheckUpgrade(sdkId, AppSession.getInstance().devId, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Any negative result, whatever the message, only shows the error; no view changes.
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().showError(msg.what, msg.arg1, ex.str, true);
        } else if (msg.what == 5109) {
            H264_DVR_DEVICEINFO info = new H264_DVR_DEVICEINFO();
            // The raw bytes fill the struct, which is saved under ex.str with arg2; showDeviceInfo
            // then reads it back by the session's devId.
            ByteUtils.fillDeviceInfo(info, ex.pData);
            AppSession.getInstance().saveDeviceInfo(ex.str, info, msg.arg2);
            showDeviceInfo();
        } else if (msg.what == 5125) {
            // arg1 > 0 is the upgrade the device can take; the service tells of the newest version otherwise.
            if (msg.arg1 > 0) {
                showUpdateDialog();
            }
            // For example, arg1 3 shows the dialog and starts the service with checkUpgrade 3,
            // while arg1 0 shows no dialog and passes -1.
            startService(new Intent(this, DeviceUpdateService.class).putExtra("checkUpgrade", msg.arg1 > 0 ? msg.arg1 : -1));
        }
        return 0;
    }

    public void showDeviceInfo() {
        // Null while no info is saved for devId; the version text then keeps what it showed.
        H264_DVR_DEVICEINFO info = AppSession.getInstance().deviceInfos.get(AppSession.getInstance().devId);
        if (info != null) {
            versionText.setText(ByteUtils.bytesToString(info.st_0_sSoftWareVersion));
        }
    }

    public void showUpdateDialog() {
        // Each check builds a new dialog and replaces the field, so later statuses go to the
        // newest one.
        updateDialog = new FirmwareUpdateDialog(this);
        updateDialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                // The bar takes clicks again after a failure: one more try.
                if (v.getId() == R.id.progress_view) {
                    onViewClick(R.id.btn_check_upgrade);
                }
            }
        });
        updateDialog.show();
        updateDialog.showUpgrading();
    }

    /** Shows the service's step text; the dialog takes the percent of a step, or the result. */
    public void showUpgradeStatus(String status) {
        statusText.setText(status);
        if (updateDialog == null) {
            return;
        }
        // The service's text must equal the translated string exactly for the dialog to show
        // success or failure.
        if (status.equals(FunSDK.TS("Update_Success"))) {
            updateDialog.showSuccess();
        } else if (status.equals(FunSDK.TS("Update_Failed"))) {
            updateDialog.markFailed();
        }
        // For example, if TS("Uploading") is "Uploading " and the status is "Uploading 45%", the
        // text between the step and the '%' is "45", so updateProgress gets 45; that text must be
        // digits alone for parseInt.
        for (String key : new String[]{"Downloading2", "Uploading", "Is_Been_Updated"}) {
            String step = FunSDK.TS(key);
            if (status.startsWith(step) && status.endsWith("%")) {
                updateDialog.updateProgress(step, Integer.parseInt(status.substring(step.length(), status.length() - 1)));
            }
        }
    }
}
