/*
 * Shows how the device's password can be recovered. The button to the safety-question screen is
 * enabled only when the presenter reports support. loadSafetyAbility starts the request, and the
 * presenter answers through showQuestionMode and setSafetyEnabled. The presenter's sdkId is
 * unregistered in onDestroy.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import app.pwd.presenter.SafetyAbilityPresenterImpl;
import app.pwd.contract.SafetyAbilityView;
import app.ui.base.BaseActivity;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.xmeye.tabapro.R;

/**
 * How the current device's password can be recovered (modes 0 to 5: none, by safety questions,
 * by QR code, or both); a device with safety questions opens their settings.
 */
public class SafetyAbilityActivity extends BaseActivity implements SafetyAbilityView {
    public SafetyAbilityPresenterImpl presenter;
    public TextView modeText;
    public TextView questionsButton;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_safety_ability);
        modeText = (TextView) findViewById(R.id.tv_recovery_mode);
        questionsButton = (TextView) findViewById(R.id.tv_pwd_safety);
        questionsButton.setOnClickListener(this);
        // Stays disabled until setSafetyEnabled(true), so the question screen can't open before
        // the ability is known.
        questionsButton.setEnabled(false);
        presenter = new SafetyAbilityPresenterImpl(this, this);
        presenter.loadSafetyAbility();
    }

    @Override
    public void setSafetyEnabled(boolean canSafety) {
        questionsButton.setEnabled(canSafety);
    }

    @Override
    public void showQuestionMode(int type) {
        // The mode number picks the translation key; type 2 reads Pwd_Recovery_Mode2.
        modeText.setText(FunSDK.TS("Pwd_Recovery_Mode" + type));
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.tv_pwd_safety) {
            startActivity(new Intent(this, PwdSafetyActivity.class));
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // No reply is handled in this activity.
        return 0;
    }

    @Override
    public void onDestroy() {
        FunSDK.UnRegUser(presenter.sdkId);
        super.onDestroy();
    }
}
