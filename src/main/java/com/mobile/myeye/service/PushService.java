/*
 * Registers with the SDK for as long as the service lives and keeps the handle in a static field.
 * Other code can read that handle through getHandlerId without binding. Successful alarm replies
 * are recorded as per-device flags in the preferences.
 */
package com.mobile.myeye.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import app.util.PreferenceHelper;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

/**
 * The alarm push service: while it runs, its SDK handle is the one devices' alarms are sent to.
 */
public class PushService extends Service implements IFunSDKResult {
    /**
     * Static so it can be read without a service instance; it is -1 outside the span from onCreate
     * to onDestroy.
     */
    public static int handlerId = -1;

    /** The service's SDK handle, or -1 when it is not running. */
    public static int getHandlerId() {
        return handlerId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handlerId = FunSDK.RegUser(this);
    }

    @Override
    public void onDestroy() {
        FunSDK.UnRegUser(handlerId);
        // Reset so getHandlerId no longer hands out the released handle.
        handlerId = -1;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service only runs when started.
        return null;
    }

    /** 6010: an alarm from the device of str (its JSON in pData) marks the device's new messages. */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Only replies with a non-negative arg1 count. The flag key is the prefix followed
        // directly by str, with no separator.
        if (msg.what == 6010 && msg.arg1 >= 0) {
            PreferenceHelper.getInstance(this).putBoolean("new_push_msg_prefix" + ex.str, true);
        }
        return 0;
    }
}
