/*
 * Page with a single switch, picture flip, for the current channel. presenter.loadConfig hands
 * over the channel's config through bindConfig, which reads it from the device. Reply 5128 passes
 * the JSON text to the presenter, which works the page through the ImageSettingsView methods. Save
 * has the presenter write the flip into the config, then sends it, and a successful reply 5129
 * closes the page.
 */
package com.mobile.myeye.device.image.view;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import app.client.core.AppSession;
import app.ui.base.BaseActivity;
import app.ui.dialog.ErrorHandler;
import app.ui.dialog.LoadingDialog;
import app.util.ByteUtils;
import camera.image.contract.ImageSettingsView;
import camera.image.impl.ImageSettingsPresenterImpl;
import core.mobile.app.config.AlarmConfigHolder;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.xmeye.tabapro.R;

/**
 * Picture flip of the current channel: read from the channel's Camera.Param, saved with the mirror
 * the presenter sets with it.
 */
public class DevImageSettingActivity extends BaseActivity implements ImageSettingsView {
    public ImageSettingsPresenterImpl presenter;
    /**
     * Null until bindConfig runs; until then the save button does nothing.
     */
    public AlarmConfigHolder config;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_image_setting);
        ((TextView) findViewById(R.id.tv_title)).setText(FunSDK.TS("Image_Config"));
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        // Unchecked stands for 0 and checked for 1, which getItemValue returns to the presenter.
        initToggle(R.id.iv_dev_image_filp, R.drawable.checked_no, 0, R.drawable.checked_yes, 1);
        findViewById(R.id.iv_dev_image_filp).setOnClickListener(this);
        // Switch and save stay disabled until the config has been read.
        setFlipEnabled(false);
        presenter = new ImageSettingsPresenterImpl(this);
        presenter.loadConfig();
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_save && config != null) {
            // applyFlip runs before getSendMsg, so the sent message carries the toggle's current
            // state.
            presenter.applyFlip();
            LoadingDialog.show(this);
            FunSDK.DevSetConfigByJson(registerSdkId(), AppSession.getInstance().devId, config.name, config.getSendMsg(), config.channel, 5000, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Every reply closes the loading dialog, which both the read and the save opened.
        LoadingDialog.dismiss();
        if (msg.what == 5128) {
            // A failed read gives the presenter an empty string; ex.str names the config.
            presenter.onConfigReceived(msg.arg1 < 0 ? "" : ByteUtils.bytesToString(ex.pData), ex.str);
        } else if (msg.what == 5129) {
            // A failed save shows the error and leaves the page open for another try.
            if (msg.arg1 < 0) {
                ErrorHandler.getInstance().showError(msg.what, msg.arg1, ex.str, true);
            } else {
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        return 0;
    }

    /** Reads the config the presenter made for the channel. */
    @Override
    public void bindConfig(AlarmConfigHolder config) {
        this.config = config;
        LoadingDialog.show(this);
        FunSDK.DevGetConfigByJson(registerSdkId(), AppSession.getInstance().devId, config.name, 1024, config.channel, 5000, 0);
    }

    @Override
    public void setFlipEnabled(boolean enabled) {
        findViewById(R.id.iv_dev_image_filp).setEnabled(enabled);
        findViewById(R.id.btn_save).setEnabled(enabled);
    }

    @Override
    public void setItemValue(int resId, int value) {
        setToggleValue(resId, value);
    }

    @Override
    public int getItemValue(int resId) {
        return getToggleValue(resId);
    }

    @Override
    public void showError(boolean error) {
        // The same message shows whatever the flag.
        Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
    }
}
