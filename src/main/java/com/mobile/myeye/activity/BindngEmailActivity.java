/*
 * Binds an email address to the stored user in two steps, each a FunSDK request answered in
 * OnFunSDKResult. A click on the captcha button validates the address and asks for a code, and a
 * successful reply starts a 120-second countdown on that button. A click on the OK button checks
 * the address and captcha, stops the countdown and submits the binding. A successful reply then
 * shows a toast, sets result 1 and finishes. Countdown callbacks never touch the view directly:
 * they post messages to handler, which disables, relabels or re-enables the button.
 */
package com.mobile.myeye.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.ui.base.BaseActivity;

import app.mobile.main.utils.NetworkUtils;
import app.util.PreferenceHelper;
import app.util.StringUtils;
import app.mobile.main.listener.CountDownListener;
import app.mobile.main.device.DeviceInfoHelper;
import app.shared.base.AppStorage;
import app.ui.dialog.ErrorHandler;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.widget.CountDownView;
import com.xmeye.tabapro.R;

public class BindngEmailActivity extends BaseActivity implements CountDownListener {
    public Button check_btn;
    public CountDownView countDownView;
    // 2: countdown tick, 3: start countdown, 4: countdown finished
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    BindngEmailActivity.this.countDownView.setEnabled(false);
                    // Shows the remaining seconds, e.g. arg1 87 gives 87 followed by the
                    // translated Second label.
                    BindngEmailActivity.this.countDownView.setText(msg.arg1 + FunSDK.TS("Second"));
                    break;
                case 3:
                    BindngEmailActivity.this.countDownView.setEnabled(false);
                    BindngEmailActivity.this.countDownView.startCountDown(120);
                    break;
                case 4:
                    BindngEmailActivity.this.countDownView.setEnabled(true);
                    BindngEmailActivity.this.countDownView.setText(FunSDK.TS("get_captcha"));
                    break;
            }
            super.handleMessage(msg);
        }
    };
    public EditText email, capchaNumber;
    /**
     * emailStr holds the space-stripped address from the latest click. userName and deviceId are
     * filled once in initViews and sent with both requests.
     */
    public String emailStr, userName, deviceId;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_binding_email);
        initViews();
        initData();
    }

    /**
     * The progress dialog is dismissed for every reply. A negative arg1 is shown as an error
     * before the code is looked at, so a failed request never starts the countdown or finishes the
     * screen.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        getProgressDialog().dismiss();
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }
        switch (msg.what) {
            case 5054:
            case 5050:
                this.handler.sendEmptyMessage(3);
                return 0;
            case 5051:
            case 5055:
                Toast.makeText(this, FunSDK.TS("bindingSuccess"), Toast.LENGTH_SHORT).show();
                setResult(1);
                finish();
                return 0;
            default:
                return 0;
        }
    }

    @Override
    public void onCountDownStart() {
    }

    /**
     * Seconds travel in arg1 of a pooled message, so the tick reaches the button through handler.
     */
    @Override
    public void onCountDownTick(int seconds) {
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = seconds;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onCountDownFinish() {
        this.handler.sendEmptyMessage(4);
    }

    /**
     * Stopping before super.onDestroy keeps the countdown from posting further messages to handler
     * once the screen is gone.
     */
    @Override
    public void onDestroy() {
        this.countDownView.stopCountDown();
        super.onDestroy();
    }

    /**
     * Sends whatever emailStr holds, so the captcha click must have set and validated it first.
     */
    public final void sendCaptcha() {
        FunSDK.SysSendBindingEmailCode(registerSdkId(), this.emailStr, this.userName, this.deviceId, 0);
    }

    public final void initData() {
    }

    public final void initViews() {
        this.email = findViewById(R.id.binding_email);
        this.countDownView = findViewById(R.id.binding_get_captcha_btn);
        this.countDownView = findViewById(R.id.binding_get_captcha_btn);
        this.capchaNumber = findViewById(R.id.binding_captcha_input);
        this.check_btn = findViewById(R.id.binding_ok_btn);
        findViewById(R.id.binding_title_back).setOnClickListener(this);
        this.check_btn.setOnClickListener(this);
        this.countDownView.setOnClickListener(this);
        this.countDownView.setXMCountDownListener(this);
        // An absent stored username becomes an empty string rather than null.
        this.userName = PreferenceHelper.getInstance(this).getString("user_username", "");
        DeviceInfoHelper deviceInfoHelper = DeviceInfoHelper.getInstance(this);
        this.deviceId = deviceInfoHelper.getDeviceId(this);
    }

    @Override
    public void onViewClick(int id) {
        switch (id) {
            case R.id.binding_get_captcha_btn:
                // A network state of 0 stops here with a toast, before any input is read.
                if (NetworkUtils.getNetworkState(this) == 0) {
                    Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                    return;
                }
                this.emailStr = getTextById(R.id.binding_email).replace(" ", "");
                if (!AppStorage.isEmail(this.emailStr)) {
                    Toast.makeText(this, FunSDK.TS("moblie_error"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog appears only after validation passes, and OnFunSDKResult dismisses
                // it.
                getProgressDialog().show();
                getProgressDialog().setCancelable(false);
                if (AppStorage.isEmail(this.emailStr)) {
                    sendCaptcha();
                    return;
                }
                return;
            case R.id.binding_ok_btn:
                if (NetworkUtils.getNetworkState(this) == 0) {
                    Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                    return;
                }
                this.emailStr = getTextById(R.id.binding_email).replace(" ", "");
                if (!AppStorage.isEmail(this.emailStr)) {
                    Toast.makeText(this, FunSDK.TS("moblie_error"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The captcha is only checked for being non-empty; its content is not checked
                // here.
                if (StringUtils.isEmpty(getTextById(R.id.binding_captcha_input))) {
                    Toast.makeText(this, FunSDK.TS("forget_code_null"), Toast.LENGTH_SHORT).show();
                    return;
                }
                getProgressDialog().show();
                getProgressDialog().setCancelable(false);
                // Stops the countdown before the request, so ticking ends whatever the reply is.
                this.countDownView.stopCountDown();
                if (AppStorage.isEmail(this.emailStr)) {
                    submitBinding();
                    return;
                }
                return;
            case R.id.binding_title_back:
                finish();
                return;
            default:
                return;
        }
    }

    /**
     * The argument order differs from sendCaptcha: here the user name and device id come before
     * the address.
     */
    public final void submitBinding() {
        // The address is reread from the field with spaces removed, matching emailStr. The
        // captcha is sent exactly as typed.
        FunSDK.SysBindingEmail(registerSdkId(), this.userName, this.deviceId, this.email.getText().toString().replace(" ", ""), this.capchaNumber.getText().toString(), 0);
    }
}
