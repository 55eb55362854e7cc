/*
 * Runs a firmware upgrade for the device held in AppSession and shows its progress in two places:
 * one notification with id 30, and broadcasts to the device-about screen. onCreate sets up the
 * notification manager, the shared builder and the SDK id. onStartCommand starts the upgrade with
 * the type passed in the intent. OnFunSDKResult then rewrites the builder's text and progress for
 * each SDK message and posts it again. After a reported success it requests a device attribute
 * and, when the reply comes, stores the parsed device info and broadcasts a refresh.
 */
package com.mobile.myeye.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import app.util.ByteUtils;
import app.client.core.AppSession;
import app.util.StringUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_DEVICEINFO;
import com.xmeye.tabapro.R;

@SuppressLint("NewApi")
public class DeviceUpdateService extends Service implements
        IFunSDKResult {
    public NotificationManager notificationManager;
    /**
     * One builder is kept and changed in place by each result branch, so text or progress set by
     * one message stays on the notification until a later message overwrites it.
     */
    public Notification.Builder notificationBuilder;
    public int sdkId;
    public int upgradeType;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Replaces the notification with a new builder that does not auto-cancel and shows
            // Reconnecting, and broadcasts that status with the progress flag set; later messages
            // edit this new builder, not the one from onCreate.
            case 5103:
                notificationManager.cancel(30);
                showStatus(true, FunSDK.TS("Reconnecting"));
                notificationBuilder = new Notification.Builder(DeviceUpdateService.this)
                        .setContentTitle(FunSDK.TS("Equipment_Update"))
                        .setContentText(FunSDK.TS("Reconnecting"))
                        .setSmallIcon(R.drawable.icon)
                        .setAutoCancel(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationBuilder.setChannelId("1004");
                }
                notificationManager.notify(30, notificationBuilder.build());
                break;
            case 5119:
                // An indeterminate bar, so the max of 100 and the value 0 are ignored while it
                // shows.
                notificationManager.notify(30, notificationBuilder.setProgress(100, 0, true).build());
                break;
            case 5120:
                // arg1 picks the stage and arg2 is the percentage: arg1 1 with arg2 40 gives the
                // Downloading text, a bar at 40 of 100, and a broadcast of the status text
                // followed by 40%.
                if (msg.arg1 == 1) {
                    notificationBuilder.setContentText(FunSDK.TS("Downloading")).setProgress(100, msg.arg2, false);
                    showStatus(false, FunSDK.TS("Downloading2") + msg.arg2 + "%");
                } else if (msg.arg1 == 2) {
                    notificationBuilder.setContentText(FunSDK.TS("Uploading")).setProgress(100, msg.arg2, false);
                    showStatus(false, FunSDK.TS("Uploading") + msg.arg2 + "%");
                } else if (msg.arg1 == 3) {
                    notificationBuilder
                            .setContentText(FunSDK.TS("Is_Been_Updated"))
                            .setProgress(100, msg.arg2, false);
                    showStatus(false, FunSDK.TS("Is_Been_Updated") + msg.arg2
                            + "%");
                } else if (msg.arg1 == 10) {
                    // For arg1 10, an arg2 of 0 or 200 counts as success and fills the bar; any
                    // other arg2 sets the failure text but leaves the bar where the last message
                    // put it.
                    if (msg.arg2 == 0) {
                        notificationBuilder
                                .setContentText(FunSDK.TS("Update_Success"))
                                .setProgress(100, 100, false);
                        showStatus(false, FunSDK.TS("Update_Success"));
                    } else if (msg.arg2 == 200) {

                        notificationBuilder
                                .setContentText(FunSDK.TS("Update_Success"))
                                .setProgress(100, 100, false);
                        showStatus(false, FunSDK.TS("Update_Success"));
                    } else {
                        notificationBuilder.setContentText(FunSDK
                                .TS("Update_Failed"));
                        showStatus(false, FunSDK.TS("Update_Failed"));
                    }
                } else {
                    notificationBuilder.setContentText(FunSDK
                            .TS("Update_Failed"));
                    showStatus(false, FunSDK.TS("Update_Failed"));
                }
                notificationManager.notify(30, notificationBuilder.build());
                break;
            case 5104:
                showStatus(false, FunSDK.TS("Device_Update_Success"));
                notificationBuilder
                        .setContentText(FunSDK.TS("Device_Update_Success"));
                notificationManager.notify(30, notificationBuilder.build());
                // Asks for attribute 4 only when a device id is known; the 5109 branch acts only
                // when arg3 carries that same 4.
                if (StringUtils.isNotEmpty(AppSession.getInstance().devId)) {
                    FunSDK.DevGetAttr(sdkId,
                            AppSession.getInstance().devId,
                            4, -1, -1, 0, 0);
                }
                break;
            case 5109:
                if (msgContent.arg3 == 4) {
                    // A non-positive arg1 ends handling here, so nothing is parsed, saved or
                    // broadcast.
                    if (msg.arg1 <= 0) {
                        return 0;
                    }
                    System.out.println("DeviceUpdateService--->" + ByteUtils.toHexString(msgContent.pData));
                    H264_DVR_DEVICEINFO mDevInfo = new H264_DVR_DEVICEINFO();
                    // Fills the device info struct from the raw reply bytes, then saves it under
                    // the id in msgContent.str with arg2, before the about screen is told to
                    // refresh.
                    ByteUtils.fillDeviceInfo(mDevInfo, msgContent.pData);
                    AppSession.getInstance().saveDeviceInfo(msgContent.str, mDevInfo, msg.arg2);
                    Intent intent = new Intent();
                    intent.setAction("com.mobile.myeye.device.devabout.view.DeviceAboutActivity");
                    intent.putExtra("refresh", true);
                    sendBroadcast(intent);
                }
                break;
        }
        return 0;
    }

    /**
     * Uses the same action as the refresh broadcast; the status goes out whether or not a receiver
     * is registered.
     */
    public final void showStatus(boolean proShow, String status) {
        Intent i = new Intent();
        i.setAction("com.mobile.myeye.device.devabout.view.DeviceAboutActivity");
        i.putExtra("status", status);
        i.putExtra("show_progress", proShow);
        sendBroadcast(i);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new Notification.Builder(DeviceUpdateService.this)
                .setContentTitle(FunSDK.TS("Equipment_Update"))
                .setContentText(FunSDK.TS("Can_Upgrade"))
                .setSmallIcon(R.drawable.icon)
                .setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId("1004");
            NotificationChannel notificationChannel = new NotificationChannel("1004", FunSDK.TS("Equipment_Update"),
                    NotificationManager.IMPORTANCE_LOW); //创建通知渠道
            notificationManager.createNotificationChannel(notificationChannel); //注册通知渠道
        }

        // Passes the field's default 0 and this service, which implements IFunSDKResult; the
        // returned id is what DevStartUpgrade, DevGetAttr and UnRegUser use.
        sdkId = FunSDK.GetId(sdkId, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            upgradeType = intent.getIntExtra("checkUpgrade", -1);
        } else {
            // Restarted by the system with no intent: nobody asked for an upgrade.
            return START_NOT_STICKY;
        }
        // A missing or negative extra only shows the already-newest toast, and no upgrade starts.
        if (upgradeType < 0) {
            Toast.makeText(this, FunSDK.TS("Version_newest_user"),
                    Toast.LENGTH_SHORT).show();
            return super.onStartCommand(intent, flags, startId);
        }
        FunSDK.DevStartUpgrade(sdkId, AppSession.getInstance().devId, upgradeType, 0);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        FunSDK.UnRegUser(sdkId);
        super.onDestroy();
    }

}
