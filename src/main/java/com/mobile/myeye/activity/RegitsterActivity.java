/*
 * A register click sends both text fields to SysRegisterAccount under the id from registerSdkId.
 * The 5010 reply either hands the same fields back to the caller and finishes, or shows the error
 * and keeps the screen open for another try.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import app.ui.base.BaseActivity;
import app.ui.dialog.ErrorHandler;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.xmeye.tabapro.R;

/**
 * Registers a new account and gives its user name and password back to the caller (result code
 * 1002, extras "username" and "password").
 */
public class RegitsterActivity extends BaseActivity {

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        findViewById(R.id.btn_register).setOnClickListener(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5010) {
            // The fields are read again at reply time, so the caller gets what they hold when the
            // reply arrives.
            if (msg.arg1 >= 0) {
                Intent data = new Intent();
                data.putExtra("username", getTextById(R.id.et_register_username));
                data.putExtra("password", getTextById(R.id.et_register_password));
                setResult(1002, data);
                finish();
            } else {
                // The false flag is passed here, while the other screens pass true for their
                // errors.
                ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
            }
        }
        return 0;
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.btn_register) {
            // Fields are sent as typed; nothing checks for empty values before the request.
            FunSDK.SysRegisterAccount(registerSdkId(), getTextById(R.id.et_register_username), getTextById(R.id.et_register_password), 0);
        }
    }
}
