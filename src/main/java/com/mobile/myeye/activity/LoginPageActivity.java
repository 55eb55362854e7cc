/*
 * Chooses between two layouts by whether UserInfoManager holds a user name. Sign-in and
 * cancellation-code requests go through FunSDK under this page's SDK id, and OnFunSDKResult
 * handles the replies. Any negative arg1 shows an error, a successful sign-in stores the name and
 * leaves, and a cancellation-code reply opens CancelAccountActivity. Registration and third-party
 * binding run as activities for result, with request codes 1 and 2, and are handled in
 * onActivityResult.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import app.ui.base.BaseActivity;
import app.ui.dialog.ErrorHandler;
import app.util.StringUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.manager.userinfo.UserInfoManager;
import com.xmeye.tabapro.R;

/**
 * The account page: a sign-in form (with register and third-party sign-in) while no one is signed
 * in, else the account's entries (bind email, bind phone, cancel the account). The signed-in user
 * name is kept under "user_username", which the binding screens read.
 */
public class LoginPageActivity extends BaseActivity {

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_page);
        // All eight views get the listener whether or not their section is visible; onViewClick
        // tells them apart by id.
        int[] ids = {R.id.btn_login, R.id.tv_register, R.id.tv_login_wx, R.id.tv_login_google, R.id.tv_login_facebook,
                R.id.tv_bind_email, R.id.tv_bind_phone, R.id.tv_cancel_account};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        // A null or empty stored name counts as signed out.
        boolean signedIn = StringUtils.isNotEmpty(UserInfoManager.getInstance(this).getUserName());
        findViewById(R.id.ll_login).setVisibility(signedIn ? View.GONE : View.VISIBLE);
        findViewById(R.id.ll_account).setVisibility(signedIn ? View.VISIBLE : View.GONE);
        setTextById(R.id.tv_user_name, UserInfoManager.getInstance(this).getUserName());
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // The error check comes first, so a failed reply of any kind only shows the error and does
        // nothing else.
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
        } else if (msg.what == 5000) {
            // The name stored is the reply's str, not the text typed in the form.
            UserInfoManager.getInstance(this).setUserName(msgContent.str);
            openMain();
        } else if (msg.what == 5074) {
            // The code went to the account's email (arg2 1) or phone, named in str.
            Intent intent = new Intent(this, CancelAccountActivity.class);
            // "type" is true when arg2 is 1, meaning email, and false otherwise. The "email" extra
            // carries the address or the phone number alike.
            intent.putExtra("type", msg.arg2 == 1);
            intent.putExtra("email", msgContent.str);
            startActivity(intent);
        }
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A registration that returns 1002 fills in the new credentials, but the user still has to
        // press sign-in. data must be present here, because its extras are read unchecked.
        if (requestCode == 1 && resultCode == 1002) {
            setTextById(R.id.et_login_username, data.getStringExtra("username"));
            setTextById(R.id.et_login_password, data.getStringExtra("password"));
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // Signed in with the third-party login, whether it was bound to an account or skipped.
            openMain();
        }
    }

    /** Back to the main screen, which is started first when this page is the task's only screen. */
    public void openMain() {
        // When this page is the task's only screen, finishing alone would close the app, so the
        // main screen is started first. Otherwise finishing returns to the screen below.
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.btn_login) {
            // The request goes out under the id registerSdkId returns, and its reply is handled in
            // OnFunSDKResult.
            FunSDK.SysLoginToAccount(registerSdkId(), getTextById(R.id.et_login_username), getTextById(R.id.et_login_password), 0);
        } else if (id == R.id.tv_register) {
            startActivityForResult(new Intent(this, RegitsterActivity.class), 1);
        } else if (id == R.id.tv_login_wx || id == R.id.tv_login_google || id == R.id.tv_login_facebook) {
            // The third-party sign-in itself is the provider's; its login is then bound to an account.
            Intent intent = new Intent(this, BindXMAccountActivity.class);
            // Each provider button maps to its own Login_type value, 4, 5 or 6 in button order.
            // Request code 2 brings the outcome back to onActivityResult.
            intent.putExtra("Login_type", id == R.id.tv_login_wx ? 4 : id == R.id.tv_login_google ? 5 : 6);
            startActivityForResult(intent, 2);
        } else if (id == R.id.tv_bind_email) {
            startActivity(new Intent(this, BindngEmailActivity.class));
        } else if (id == R.id.tv_bind_phone) {
            startActivity(new Intent(this, BindngPhoneActivity.class));
        } else if (id == R.id.tv_cancel_account) {
            // The reply to this request arrives as 5074 in OnFunSDKResult and opens the cancel
            // screen.
            FunSDK.SysSendCancellationCode(registerSdkId(), UserInfoManager.getInstance(this).getUserName(), 0);
        }
    }
}
