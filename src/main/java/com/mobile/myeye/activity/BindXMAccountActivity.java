/*
 * Links a third-party login to an app account through FunSDK. The Login_type extra picks the icon,
 * and a guide panel gives way to a username and password form. Credentials come either from that
 * form, checked by checkInput, or from the registration screen's result in onActivityResult, and
 * both paths send the same SysBindingAccount request. The reply arrives in OnFunSDKResult, which
 * ends the activity with RESULT_OK and the launching intent on success. Skipping also returns
 * RESULT_OK, but sets the intent's action to Skip so the caller can tell the two apart.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.base.BaseActivity;

import app.util.StringUtils;
import app.ui.dialog.ErrorHandler;
import app.ui.dialog.LoadingDialog;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.XCRoundRectImageView;
import com.xmeye.tabapro.R;

public class BindXMAccountActivity extends BaseActivity {
    public ImageView loginByIcon;
    /**
     * The launching intent, handed back as the result data both on a successful bind and on skip.
     */
    public Intent mIntent;
    public int mLoginType;
    public String mPassword;
    public TextView mRegisterNow;
    public LinearLayout mRegisterParent;
    public TextView mSkip;
    public XCRoundRectImageView mTextviewBindNow;
    public LinearLayout mllGuide;
    public String mUsername;

    @Override
    public void initLayout(Bundle bundle) {
        setContentView(R.layout.bind_wx);
        Intent intent = getIntent();
        this.mIntent = intent;
        int loginType = intent.getIntExtra("Login_type", -1);
        this.mLoginType = loginType;
        if (loginType == -1) {
            finish();
        }
        initViews(this.mLoginType);
    }

    /**
     * Every SDK reply dismisses the loading dialog first, whatever request it answers. Only code
     * 8504 is acted on: a non-negative arg1 finishes with RESULT_OK, and a negative one goes with
     * its text to ErrorHandler. Returns 0 in every case.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        LoadingDialog.dismiss();
        if (msg.what == 8504) {
            if (msg.arg1 >= 0) {
                setResult(RESULT_OK, this.mIntent);
                finish();
            } else {
                ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
            }
        }
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1002 is used. The returned username and password are copied into
        // the form fields and the bind is sent at once, without going through checkInput.
        if (resultCode == 1002) {
            this.mUsername = data.getStringExtra("username");
            this.mPassword = data.getStringExtra("password");
            setTextById(R.id.username, this.mUsername);
            setTextById(R.id.passwd, this.mPassword);
            LoadingDialog.show(FunSDK.TS("Logining2"));
            LoadingDialog.setCancelable(false);
            FunSDK.SysBindingAccount(registerSdkId(), this.mUsername, this.mPassword, 0);
        }
    }

    public final void initViews(int type) {
        this.mSkip = (TextView) findViewById(R.id.tv_skip);
        this.loginByIcon = (ImageView) findViewById(R.id.ic_login_by);
        this.mTextviewBindNow = (XCRoundRectImageView) findViewById(R.id.bind_now);
        this.mRegisterNow = (TextView) findViewById(R.id.btn_register_now);
        this.mRegisterParent = (LinearLayout) findViewById(R.id.ll_register);
        this.mllGuide = (LinearLayout) findViewById(R.id.guide_account_binding);
        this.mTextviewBindNow.setText(FunSDK.TS("Immediately_Bind"));
        this.loginByIcon.setOnClickListener(this);
        this.mTextviewBindNow.setOnClickListener(this);
        this.mRegisterNow.setOnClickListener(this);
        this.mSkip.setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        // Types 4, 5 and 6 each set their own bind icon; any other type keeps the icon from the
        // layout.
        if (type == 4) {
            this.loginByIcon.setImageResource(R.drawable.ic_wx_bind);
        } else if (type == 5) {
            this.loginByIcon.setImageResource(R.drawable.ic_google_bind);
        } else if (type != 6) {
        } else {
            this.loginByIcon.setImageResource(R.drawable.ic_facebook_bind);
        }
    }

    /**
     * Reads both fields into mUsername and mPassword, then checks in order that the username is
     * present, the username matches the pattern, and the password is present. The first failure
     * shows a toast and returns false. The pattern allows 4 to 32 characters from U+4E00 to
     * U+9FA5, ASCII letters, digits and underscore, so "cam_01" passes and "abc" fails as too
     * short.
     */
    public final boolean checkInput() {
        this.mUsername = getTextById(R.id.username);
        this.mPassword = getTextById(R.id.passwd);
        if (StringUtils.isEmpty(this.mUsername)) {
            Toast.makeText(this, FunSDK.TS("UserNameEmpty"), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!StringUtils.matches(this.mUsername, "([\u4e00-\u9fa5]|[a-zA-Z0-9_]){4,32}$")) {
            Toast.makeText(this, FunSDK.TS("Invalid_Username"), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!StringUtils.isEmpty(this.mPassword)) {
            return true;
        } else {
            Toast.makeText(this, FunSDK.TS("Password_empty"), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public void onViewClick(int id) {
        if (id != R.id.back_btn) {
            // This only swaps the guide for the login form. The bind itself is sent from btn_ok.
            if (id == R.id.bind_now) {
                this.mRegisterParent.setVisibility(View.VISIBLE);
                this.mllGuide.setVisibility(View.GONE);
            } else if (id == R.id.btn_ok) {
                if (checkInput()) {
                    LoadingDialog.show(FunSDK.TS("Logining2"));
                    // The dialog cannot be cancelled, so it stays up until OnFunSDKResult
                    // dismisses it.
                    LoadingDialog.setCancelable(false);
                    FunSDK.SysBindingAccount(registerSdkId(), this.mUsername, this.mPassword, 0);
                }
            } else if (id != R.id.btn_register_now) {
                if (id == R.id.tv_skip) {
                    this.mIntent.setAction("Skip");
                    setResult(RESULT_OK, this.mIntent);
                    finish();
                }
            } else {
                // Shows the form now so that credentials returned to onActivityResult land in
                // visible fields.
                startActivityForResult(new Intent(this, RegitsterActivity.class), 0);
                this.mRegisterParent.setVisibility(View.VISIBLE);
                this.mllGuide.setVisibility(View.GONE);
            }
        } else {
            finish();
        }
    }
}
