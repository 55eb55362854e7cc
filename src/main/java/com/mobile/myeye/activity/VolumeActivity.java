/*
 * Shows and edits a channel's volume through VolumePresenter, which owns all the state. The
 * activity wires up the seek bar and save button and asks the presenter to load once the views
 * exist. The presenter then drives the page back through the VolumeController setters: range,
 * position, label, enabled state and the waiting dialog. Seek bar moves and the save tap go
 * straight to the presenter, and the presenter's SDK registration is released when the page is
 * destroyed.
 */
package com.mobile.myeye.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ui.base.BaseActivity;
import app.ui.dialog.LoadingDialog;
import app.volume.impl.VolumePresenter;
import app.volume.view.VolumeController;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.xmeye.tabapro.R;

/**
 * Volume of the current device's channel on a seek bar; saving closes the page.
 */
public class VolumeActivity extends BaseActivity implements VolumeController {
    public VolumePresenter presenter;
    public View controls;
    public SeekBar volumeSeek;
    public TextView volumeLabel;
    public TextView saveButton;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_volume);
        controls = findViewById(R.id.ll_volume_controls);
        volumeSeek = (SeekBar) findViewById(R.id.sb_volume);
        volumeLabel = (TextView) findViewById(R.id.tv_volume_value);
        saveButton = (TextView) findViewById(R.id.tv_volume_save);
        // Both controls report to this activity; seek changes arrive in onProgressChanged below.
        volumeSeek.setOnSeekBarChangeListener(this);
        saveButton.setOnClickListener(this);
        // The presenter is built only after every view is found, because loadVolume may call the
        // setters straight away.
        presenter = new VolumePresenter(this);
        presenter.loadVolume();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is passed on, so the presenter can tell a user's drag from a progress set
        // through setSeekProgress, which Android reports with fromUser false.
        presenter.onVolumeChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.tv_volume_save) {
            presenter.saveVolume();
        }
    }

    @Override
    public void resetVolumeView() {
        // Clears only the number; the seek bar keeps its position and range.
        volumeLabel.setText("");
    }

    @Override
    public void setVolumeLabel(String label) {
        volumeLabel.setText(label);
    }

    @Override
    public void setSeekEnabled(boolean enable) {
        volumeSeek.setEnabled(enable);
    }

    @Override
    public void setSeekMax(int max) {
        volumeSeek.setMax(max);
    }

    @Override
    public void setSeekProgress(int progress) {
        volumeSeek.setProgress(progress);
    }

    @Override
    public void setControlsEnabled(boolean enable) {
        // Both are set because disabling a parent view leaves its children, such as the seek bar,
        // enabled.
        controls.setEnabled(enable);
        volumeSeek.setEnabled(enable);
    }

    @Override
    public void showProgress(boolean show, String message) {
        if (show) {
            LoadingDialog.show(message);
        } else {
            LoadingDialog.dismiss();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onDestroy() {
        // Unregisters the presenter's SDK id before the activity goes, so the presenter's SDK
        // replies end with the page.
        FunSDK.UnRegUser(presenter.sdkId);
        super.onDestroy();
    }
}
