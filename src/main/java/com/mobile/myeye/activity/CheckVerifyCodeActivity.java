/*
 * Sets a new device password without logging in, after a verification code is accepted. start
 * opens the screen with the device serial and an optional code; a supplied code fills and locks
 * the code box. A save tap in onViewClick validates the code and passwords, keeps the new password
 * in newPassword and sends a CheckVerifyCode request. When OnFunSDKResult sees that request
 * succeed, it sends SetNewPassword with the kept password, and when that succeeds the screen
 * closes. Both replies come as message 5150 and are told apart by msgContent.str.
 */
package com.mobile.myeye.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ByteUtils;
import app.ui.dialog.ErrorHandler;
import app.client.core.AppSession;
import app.ui.base.BaseActivity;
import app.ui.main.utils.PasswordUtils;
import app.util.StringUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.xmeye.tabapro.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVerifyCodeActivity extends BaseActivity {
    public EditText verifyCodeInput;
    public EditText passwordInput;
    public EditText confirmPasswordInput;
    public String devSn;
    /**
     * Code sent in the CheckVerifyCode request; taken from the intent, or replaced by the trimmed
     * box text on each save while the box is editable.
     */
    public String verifyCode;
    public TextView pwdTipText;
    /**
     * Password kept between the two requests: set on save and read when CheckVerifyCode succeeds.
     */
    public String newPassword;
    public TextView pwdLevelText;

    /**
     * An empty verifyCode leaves the code box editable for the user to fill.
     */
    public static void start(Activity activity, String devSn, String verifyCode) {
        Intent intent = new Intent(activity, CheckVerifyCodeActivity.class);
        intent.putExtra("DevSN", devSn);
        intent.putExtra("VerifyCode", verifyCode);
        activity.startActivity(intent);
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_check_verify_code);
        initViews();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5150) {
            // A successful code check sends the second request, which carries the newPassword
            // stored by the save tap.
            if ("CheckVerifyCode".equals(msgContent.str)) {
                if (msg.arg1 >= 0) {
                    JSONObject requestJson = new JSONObject();
                    try {
                        requestJson.put("Name", "SetNewPassword");
                        requestJson.put("SessionId", "0x1");
                        JSONObject setNewPasswordJson = new JSONObject();
                        requestJson.put("SetNewPassword", setNewPasswordJson);
                        // Uses "admin" unless the device is in AppSession, in which case its
                        // stored login name is used. onViewClick picks the name the same way.
                        String userName = "admin";
                        if (AppSession.getInstance().containsDevice(devSn)) {
                            userName = ByteUtils.bytesToString(AppSession.getInstance().getDeviceInfo(devSn).st_4_loginName);
                        }
                        setNewPasswordJson.put("UserName", userName);
                        setNewPasswordJson.put("NewPassword", newPassword);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sent with the same arguments as the CheckVerifyCode request apart from its
                    // name and body; a JSONException above is only printed, so the request still
                    // goes out with whatever fields were set.
                    FunSDK.DevConfigJsonNotLogin(registerSdkId(), devSn, "SetNewPassword", requestJson.toString(), 1650, -1, 0, 5000, 0);
                } else {
                    // Failure of the code check: only a reply with a body is looked at, so a
                    // failure with no body shows nothing.
                    if (msgContent.pData != null && msgContent.pData.length > 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(ByteUtils.bytesToString(msgContent.pData));
                            // optInt gives 0 when Ret is missing. Ret 221 and 222 get their own
                            // toast and skip the generic error; any other value, or a body that is
                            // not JSON, goes on to ErrorHandler.
                            int retCode = jsonObject.optInt("Ret");
                            if (retCode == 221) {
                                Toast.makeText(getApplicationContext(), FunSDK.TS("pls_dev_Restart"), Toast.LENGTH_SHORT).show();
                                return 0;
                            } else if (retCode == 222) {
                                Toast.makeText(getApplicationContext(), FunSDK.TS("register_code_error"), Toast.LENGTH_SHORT).show();
                                return 0;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                    }
                }
            } else if ("SetNewPassword".equals(msgContent.str)) {
                if (msg.arg1 >= 0) {
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Reset_S"), Toast.LENGTH_SHORT).show();
                    // The screen closes only after both requests succeed; after a failure it stays
                    // open, and saving again repeats both steps.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), FunSDK.TS("reset_pwd_fail"), Toast.LENGTH_SHORT).show();
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                }
            }
        }
        return 0;
    }

    public final void initViews() {
        verifyCodeInput = findViewById(R.id.et_verifyCode);
        passwordInput = findViewById(R.id.et_pwd);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strip spaces, and drop a last character that takes more than one byte
                if (passwordInput.getText().toString().contains(" ")) {
                    passwordInput.setText(passwordInput.getText().toString().replace(" ", ""));
                    passwordInput.setSelection(passwordInput.getText().toString().length());
                } else if (passwordInput.getText().toString().length() < passwordInput.getText().toString().getBytes().length) {
                    if (passwordInput.getText().toString().length() == 1) {
                        passwordInput.setText("");
                    } else {
                        passwordInput.setText(passwordInput.getText().toString().substring(0, passwordInput.getText().toString().length() - 1));
                    }
                    passwordInput.setSelection(passwordInput.getText().toString().length());
                }
            }
        });
        confirmPasswordInput = findViewById(R.id.et_confirmPwd);
        devSn = getIntent().getStringExtra("DevSN");
        pwdTipText = findViewById(R.id.pwd_tip);
        pwdTipText.setText("*" + FunSDK.TS("TR_Rules_Of_Dev_Pwd"));
        verifyCode = getIntent().getStringExtra("VerifyCode");
        if (StringUtils.isEmpty(verifyCode)) {
            verifyCodeInput.setEnabled(true);
        } else {
            findViewById(R.id.tv_hint).setVisibility(View.VISIBLE);
            verifyCodeInput.setText(verifyCode);
            verifyCodeInput.setEnabled(false);
        }
        pwdLevelText = findViewById(R.id.tv_pwd_level);
        PasswordUtils.bindPasswordLevel(this, passwordInput, pwdLevelText);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onViewClick(int viewId) {
        switch (viewId) {
            case R.id.back:
                finish();
                break;

            case R.id.btn_save:
                // The box's code is read on every tap; a code that came with the intent locks the box.
                if (verifyCodeInput.isEnabled()) {
                    if (StringUtils.isEmpty(verifyCodeInput.getText().toString())) {
                        Toast.makeText(this, FunSDK.TS("hint_captcha"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    verifyCode = verifyCodeInput.getText().toString().trim();
                }
                // The checks run in this order, and the first one that fails shows its toast and
                // stops the save; only the code box is checked before this one.
                if (!PasswordUtils.isValidPassword(passwordInput.getText().toString())) {
                    Toast.makeText(this, FunSDK.TS("TR_Dev_Pwd_Edit_Error"), Toast.LENGTH_SHORT).show();
                    return;
                }
                String userName = "admin";
                if (AppSession.getInstance().containsDevice(devSn)) {
                    userName = ByteUtils.bytesToString(AppSession.getInstance().getDeviceInfo(devSn).st_4_loginName);
                }
                // The password is compared untrimmed, and one equal to the login name is refused.
                if (passwordInput.getText().toString().equals(userName)) {
                    Toast.makeText(this, FunSDK.TS("TR_Pwd_Same_Username"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both boxes empty gets its own message; one box empty, or the two boxes
                // differing, falls to the mismatch message below.
                if (StringUtils.isEmpty(passwordInput.getText().toString()) && StringUtils.isEmpty(confirmPasswordInput.getText().toString())) {
                    Toast.makeText(this, FunSDK.TS("Password_empty"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtils.isEmpty(passwordInput.getText().toString()) || !passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                    Toast.makeText(this, FunSDK.TS("EE_AS_RESET_PWD_CODE4"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Kept for the SetNewPassword request that follows a successful code check.
                newPassword = passwordInput.getText().toString().trim();
                JSONObject requestJson = new JSONObject();
                try {
                    requestJson.put("Name", "CheckVerifyCode");
                    requestJson.put("SessionId", "0x1");
                    JSONObject checkVerifyCodeJson = new JSONObject();
                    requestJson.put("CheckVerifyCode", checkVerifyCodeJson);
                    checkVerifyCodeJson.put("VerifyCode", this.verifyCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the code is sent here; no password is sent until the handler sees this
                // request succeed.
                FunSDK.DevConfigJsonNotLogin(registerSdkId(), devSn, "CheckVerifyCode", requestJson.toString(), 1650, -1, 0, 5000, 0);
                break;
        }
    }
}
