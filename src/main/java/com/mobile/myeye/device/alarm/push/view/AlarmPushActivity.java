/*
 * Alarm push settings for the session's current device, handled through WxAlarmPresenter. At start
 * the presenter checks the device's WeChat push state and the account's user info, answering
 * through onWxStateChecked and onWxAuthorized. A tap on the switch disables it and asks the
 * presenter to open or close the push; onWxOpened or onWxClosed then re-enables it. The link and
 * unlink buttons subscribe the device to cloud alarms, and a successful change then writes the
 * AlarmPush attribute to the device.
 */
package com.mobile.myeye.device.alarm.push.view;

import android.os.Bundle;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import app.alarm.callback.WxStateCallback;
import app.alarm.presenter.WxAlarmPresenter;
import app.client.core.AppSession;
import app.ui.base.BaseActivity;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.xmeye.tabapro.R;

import java.nio.charset.StandardCharsets;

/**
 * Alarm push of the current device: the WeChat push switch (its state checked at start, usable
 * when the account has WeChat authorised) and the cloud alarm subscription (link and unlink, after
 * which the device's alarm attribute is written).
 */
public class AlarmPushActivity extends BaseActivity implements WxStateCallback {
    public WxAlarmPresenter presenter;
    public CheckBox wxSwitch;
    public TextView linkState;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_push);
        wxSwitch = (CheckBox) findViewById(R.id.cb_wx_alarm);
        linkState = (TextView) findViewById(R.id.tv_alarm_link_state);
        wxSwitch.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_alarm_link).setOnClickListener(this);
        findViewById(R.id.btn_alarm_unlink).setOnClickListener(this);

        presenter = new WxAlarmPresenter(this);
        presenter.checkWxAlarmState(AppSession.getInstance().devId);
        // The account's user info answers 5049 to the presenter: whether WeChat is authorised.
        FunSDK.SysGetUserInfo(presenter.obtainSdkId(), 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onViewClick(int id) {
        // Every button acts on the device the session currently holds.
        String devId = AppSession.getInstance().devId;
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.cb_wx_alarm) {
            // The switch stays disabled until the answer arrives, so a second tap cannot send
            // another request in the meantime.
            wxSwitch.setEnabled(false);
            // The checkbox has already toggled when the click arrives, so isChecked() is the state
            // being asked for.
            if (wxSwitch.isChecked()) {
                presenter.openWxAlarmListen(devId);
            } else {
                presenter.closeWxAlarmListen(devId);
            }
        } else if (id == R.id.btn_alarm_link) {
            // Links with the user name and password the SDK keeps locally for this device.
            presenter.linkDevice(FunSDK.DevGetLocalUserName(devId), FunSDK.DevGetLocalPwd(devId), devId);
        } else if (id == R.id.btn_alarm_unlink) {
            presenter.unlinkDevice(devId);
        }
    }

    /** The answer to the state check: whether the device's WeChat push is on. */
    @Override
    public void onWxStateChecked(boolean success, boolean linked) {
        if (success) {
            // On success the switch mirrors the device; on failure it keeps its state and a hint
            // shows.
            wxSwitch.setChecked(linked);
        } else {
            Toast.makeText(this, FunSDK.TS("Get_F"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onWxAuthorized(boolean authorized) {
        // Without WeChat authorisation the switch is disabled and the unauthorised note shows.
        wxSwitch.setEnabled(authorized);
        findViewById(R.id.tv_wx_unauthorized).setVisibility(authorized ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    @Override
    public void onWxOpened(boolean success) {
        onWxSwitched(success, true);
    }

    @Override
    public void onWxClosed(boolean success) {
        onWxSwitched(success, false);
    }

    /** A failed switch goes back to where it was. */
    public void onWxSwitched(boolean success, boolean opened) {
        wxSwitch.setEnabled(true);
        // success == opened restores the switch after a failure: a failed open gives false and a
        // failed close gives true. On success the switch stays at the requested state.
        wxSwitch.setChecked(success == opened);
        Toast.makeText(this, FunSDK.TS(success ? "Save_Success" : "Save_Failed"), Toast.LENGTH_SHORT).show();
    }

    /** The answer to the link. */
    @Override
    public void onDeviceLinked(boolean success) {
        onLinkChanged(success, true);
    }

    /** The answer to the unlink. */
    @Override
    public void onDeviceUnlinked(boolean success) {
        onLinkChanged(success, false);
    }

    /** After a change the device is told whether to send its alarms to the cloud. */
    public void onLinkChanged(boolean success, boolean linked) {
        if (success) {
            linkState.setText(FunSDK.TS(linked ? "Alarm_Subscribed" : "Alarm_Unsubscribed"));
            // The attribute is a small JSON object: {"AlarmPush":true} after a link, false after
            // an unlink.
            byte[] attr = ("{\"AlarmPush\":" + linked + "}").getBytes(StandardCharsets.UTF_8);
            presenter.setAlarmAttr(AppSession.getInstance().devId, attr);
        } else {
            // On failure the device attribute is left untouched.
            linkState.setText(FunSDK.TS(linked ? "Link_Failed" : "Unlink_Failed"));
        }
    }

    @Override
    public void onDestroy() {
        // Releases the presenter's SDK id before the activity is torn down.
        FunSDK.UnRegUser(presenter.sdkId);
        super.onDestroy();
    }
}
