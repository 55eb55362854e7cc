/*
 * Start-up screen driven by WelcomePagePresenter. initLayout asks the presenter to show the start
 * ad and goes straight to MainActivity when that returns false. Otherwise each resume starts the
 * countdown, each pause marks the presenter paused, and every tick comes back through
 * updateCountDown until zero opens the main screen. navigateToMain is the single exit and is
 * guarded, so a late tick cannot start MainActivity twice.
 */
package com.mobile.myeye.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import app.ad.contract.WelcomeView;
import app.ad.presenter.WelcomePagePresenter;
import app.ui.base.BaseActivity;

import com.lib.MsgContent;
import com.xmeye.tabapro.R;

/**
 * Start-up screen: runs the start-up ad's countdown, then opens the main screen.
 */
public class WelcomeActivity extends BaseActivity implements WelcomeView {
    public WelcomePagePresenter presenter;
    public TextView countDownText;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_welcome);
        countDownText = (TextView) findViewById(R.id.tv_count_down);
        presenter = new WelcomePagePresenter(this);
        if (!presenter.showStartAd(0, 0)) {
            navigateToMain();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When initLayout has already navigated, the activity is finishing by the time onResume
        // runs, so no countdown starts.
        if (!isFinishing()) {
            presenter.startCountDown();
        }
    }

    @Override
    public void onPause() {
        // The presenter is told of the pause first; onResume calls startCountDown again when the
        // page comes back.
        presenter.setPaused(true);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the activity is torn down.
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void updateCountDown(int countDown) {
        countDownText.setText(String.valueOf(countDown));
        // A count of zero or below ends the page: a tick of 0 shows "0" and then navigates.
        if (countDown <= 0) {
            navigateToMain();
        }
    }

    @Override
    public void navigateToMain() {
        if (!isFinishing()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onViewClick(int id) {
    }
}
