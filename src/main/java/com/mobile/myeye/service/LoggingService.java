/*
 * Collects SDK log messages in a bounded static in-memory queue. Each entry is stamped with the
 * time, device model, app version and OS level. SDK logging itself is configured from stored
 * preferences. onCreate replaces the queue and registers for SDK results, and onStartCommand sets
 * up the log output. OnFunSDKResult appends entries for as long as the service lives.
 */
package com.mobile.myeye.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;

import app.util.StringUtils;
import app.util.PreferenceHelper;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.entity.Logging;

import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class LoggingService extends Service implements IFunSDKResult {

    public int userId;
    public int logFlags;
    public String appVersion = "";
    public int sdkVersion;
    public String deviceModel = "";
    /**
     * Static, so readers can reach it through getLogQueue without the service; it holds at most
     * 800 entries, and onCreate replaces it, dropping anything queued before.
     */
    public static Queue<Logging> logQueue;

    public static Queue<Logging> getLogQueue() {
        if (logQueue == null) {
            logQueue = new ArrayBlockingQueue<Logging>(800);
        }

        return logQueue;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 1:
                // Only message 1 with a non-empty string becomes an entry; every other message is
                // ignored.
                if (StringUtils.isNotEmpty(msgContent.str)) {
                    Logging logging = new Logging(StringUtils.formatDate(
                            "yyyy-MM-dd HH:mm:ss", new Date()), deviceModel,
                            appVersion, sdkVersion, msgContent.str);
                    // Drop the oldest entry when the queue is full
                    if (!getLogQueue().offer(logging)) {
                        getLogQueue().poll();
                        getLogQueue().offer(logging);
                    }
                }
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logQueue = new ArrayBlockingQueue<Logging>(800);
        userId = FunSDK.RegUser(this);
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            // If the lookup fails, appVersion stays the empty string it started with.
            appVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        deviceModel = Build.MODEL;
        this.sdkVersion = Build.VERSION.SDK_INT;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The flags are three stored values OR-ed together; with nothing stored the result is 1 |
        // 2 | 0 = 3.
        logFlags = PreferenceHelper.getInstance(this).getInt("logging_ui",
                1);
        logFlags |= PreferenceHelper.getInstance(this).getInt("logging_file",
                2);
        logFlags |= PreferenceHelper.getInstance(this).getInt("logging_net",
                0);

        // Re-initialises SDK logging on every start command, with the stored server and port or
        // their defaults, and a file in the application's log directory.
        FunSDK.LogInit(
                userId,
                PreferenceHelper.getInstance(this).getString("logging_server",
                        "203.0.113.10"),
                PreferenceHelper.getInstance(this).getInt("logging_port",
                        9911),
                MyEyeApplication.logDirectory + "logging.log", logFlags);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        FunSDK.UnRegUser(userId);
        super.onDestroy();
    }

}
