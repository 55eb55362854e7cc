/*
 * Sets up a live page for the device and channel held in AppSession. initLayout sends the split
 * command and loads picture, system and light settings through the presenter, which reports back
 * through LiveView to show tools, texts and errors on this page. Taps on the tools change the
 * configs held here and send them back through the same presenter. The page's fields are shared
 * between the tap handlers and LiveView, which reads and writes them.
 */
package com.mobile.myeye.monitor.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.client.core.AppSession;
import app.client.core.light.LightDevice;
import app.ui.base.BaseActivity;
import app.ui.dialog.LoadingDialog;
import camera.light.callback.LightSettingsView;
import camera.light.presenter.LightSettingsPresenter;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.AVEncMultiChannelEncode;
import com.lib.bean.GeneralLocation;
import com.lib.bean.HandleConfigData;
import com.lib.bean.MultiChannel;
import com.mobile.myeye.entity.ImageConfig;
import com.mobile.myeye.service.PIPService;
import com.xmeye.tabapro.R;

/**
 * Live view of the current device's channel with its tools: picture flip, HD/SD, white light,
 * dewarp and split. The video itself is drawn by the SDK (a plain view here). The presenter handles
 * the device's replies; this page sends the requests and shows, through its LiveView, what the
 * replies tell (a Context has a getDeviceId of its own, so the page is not the view itself).
 */
public class MonitorActivity extends BaseActivity {
    /**
     * Sends all device requests; its sdkId is released in onDestroy.
     */
    public LightSettingsPresenter presenter;
    public LiveView liveView = new LiveView();
    /**
     * Picture settings for Camera.Param; the flip tap changes them and sends them back.
     */
    public ImageConfig imageConfig = new ImageConfig("Camera.Param");
    /**
     * One entry, for the current channel. initLayout asks for the light ability of each entry, and
     * onDestroy releases their panels' handles.
     */
    public LightDevice[] lightDevices;
    /**
     * Null until showEncodeConfig hands it over; the HD tap does nothing while it is null.
     */
    public AVEncMultiChannelEncode encodeConfig;
    public MultiChannel multiChannel;
    /**
     * Set by setHighResolution. The HD tap sends the opposite resolution, and showEncodeError uses
     * this flag to restore the old one.
     */
    public boolean highResolution;
    /** The video plays while the page is in front. */
    public boolean playing;
    /** The channels are being split into the live view. */
    public boolean splitPending;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_monitor);
        String devId = AppSession.getInstance().devId;
        int channel = AppSession.getInstance().channel;
        ((TextView) findViewById(R.id.tv_title)).setText(devId);
        // The page itself handles these taps in onViewClick.
        for (int id : new int[]{R.id.btn_back, R.id.fl_reversal, R.id.tv_hd, R.id.tv_white_light, R.id.tv_pip}) {
            findViewById(id).setOnClickListener(this);
        }
        lightDevices = new LightDevice[]{new LightDevice(devId, channel)};
        presenter = new LightSettingsPresenter(liveView);

        // Set before the requests go out and cleared by finishRequest; hasPendingSetup reports it.
        splitPending = true;
        LoadingDialog.show(this);
        String split = "{\"Name\":\"OPMultiChannelSplit\",\"OPMultiChannelSplit\":{\"Channel\":[" + channel + "]}}";
        // Requests the split for the current channel, named in Channel: channel 2 gives
        // "Channel":[2].
        presenter.sendGeneralCommand(devId, 1360, "OPMultiChannelSplit", 4096, 5000, split.getBytes());
        presenter.getConfigJson(devId, "Camera.Param", 1024, channel, 5000, 0);
        presenter.getConfigJson(devId, "SystemInfo", 4096, -1, 5000, 0);
        // The reply's seq tells the channel it is for.
        for (LightDevice device : lightDevices) {
            presenter.getConfigJson(devId, "NetUse.DigitalLightAbility", 1024, device.getChannel(), 5000, device.getChannel());
        }
    }

    @Override
    public void onResume() {
        // LiveView.isPlaying reports this flag.
        playing = true;
        // Back on the page, the floating window goes away.
        stopService(new Intent(this, PIPService.class));
        super.onResume();
    }

    @Override
    public void onPause() {
        playing = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the presenter's SDK handle and the handle of each light panel that was created,
        // so no replies arrive after the page is gone.
        FunSDK.UnRegUser(presenter.sdkId);
        for (LightDevice device : lightDevices) {
            if (device.settingView != null) {
                FunSDK.UnRegUser(device.settingView.handleId);
            }
        }
        super.onDestroy();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Replies are handled by the presenter, so this page's own handler ignores all of them.
        return 0;
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.fl_reversal) {
            // Turns the picture upside down: flip and mirror both change.
            imageConfig.setPictureFlip(imageConfig.getPictureFlip() == 0 ? 1 : 0);
            // Each value toggles between 0 and 1: flip 0 and mirror 0 become 1 and 1, and a second
            // tap sets both back.
            imageConfig.setPicureMirror(imageConfig.getPicureMirror() == 0 ? 1 : 0);
            LoadingDialog.show(this);
            // The new values go to the current channel; the loading dialog stays until
            // LiveView.hideLoading runs.
            presenter.setConfigJson(devId(), "Camera.Param", imageConfig.getSendMsg(), AppSession.getInstance().channel, 5000, 0);
        } else if (id == R.id.tv_hd && encodeConfig != null) {
            // Asks for the other resolution: while HD, D1 is sent; while SD, 720P. highResolution
            // itself changes only when setHighResolution reports the device's value.
            encodeConfig.getVidoe().setResolution(highResolution ? "D1" : "720P");
            LoadingDialog.show(this);
            presenter.setConfigJson(devId(), "AVEnc.MultiChannelEncode",
                    HandleConfigData.getSendData("AVEnc.MultiChannelEncode", "0x00000001", encodeConfig), -1, 5000, 0);
        } else if (id == R.id.tv_pip) {
            // The floating window draws over other apps, which the user has to allow first.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
                // Before Android M the overlay needs no runtime grant, so the service starts at
                // once.
                startService(new Intent(this, PIPService.class));
            } else {
                // Opens the system page where the user grants this app the overlay. The service is
                // not started here, so the user taps again after coming back.
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
            }
        } else if (id == R.id.tv_white_light) {
            // The panel of the channel shows; the first time it loads the channel's light.
            LightDevice device = lightDevices[0];
            // No panel exists until the light settings have loaded; until then the tap does
            // nothing.
            if (device.settingView != null) {
                ViewGroup panel = (ViewGroup) findViewById(R.id.fl_light_panel);
                // Clears any panel already shown, so repeated taps never stack panels.
                panel.removeAllViews();
                device.settingView.attachToParent(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT), device.getChannel());
            }
        }
    }

    public String devId() {
        // Read from AppSession at each call, so it follows the session's current device.
        return AppSession.getInstance().devId;
    }

    /** What the presenter's replies tell, shown on this page. */
    public class LiveView implements LightSettingsView {
        @Override
        public void finishRequest() {
            // Ends the pending setup started in initLayout.
            splitPending = false;
        }

        @Override
        public void hideLoading() {
            LoadingDialog.dismiss();
        }

        @Override
        public boolean hasPendingSetup() {
            return splitPending;
        }

        /** The device dewarps its picture itself: no dewarp tool. */
        @Override
        public void markNoDewarp(String serialNo) {
            findViewById(R.id.tv_dewarp).setVisibility(View.GONE);
        }

        @Override
        public void showEncodeConfig(AVEncMultiChannelEncode avEncMultiChannelEncode) {
            // Kept for the HD tap, which does nothing until this arrives.
            encodeConfig = avEncMultiChannelEncode;
            findViewById(R.id.tv_hd).setVisibility(View.VISIBLE);
        }

        /** The device kept its resolution. */
        @Override
        public void showEncodeError() {
            // highResolution has not changed since the tap, so this puts back the value the tap
            // replaced: while HD, the tap sent D1 and this restores 720P.
            encodeConfig.getVidoe().setResolution(highResolution ? "720P" : "D1");
            Toast.makeText(MonitorActivity.this, FunSDK.TS("Set_Failed"), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void showLoadError() {
            Toast.makeText(MonitorActivity.this, FunSDK.TS("Load_Failed"), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void showLocation(GeneralLocation generalLocation) {
            ((TextView) findViewById(R.id.tv_video_format)).setText(generalLocation.getVideoFormat());
        }

        /** A device that puts several channels in one stream offers the split. */
        @Override
        public void showMultiChannel(MultiChannel multiChannel) {
            MonitorActivity.this.multiChannel = multiChannel;
            TextView split = (TextView) findViewById(R.id.tv_split);
            split.setText(FunSDK.TS("Split_Screen") + " " + multiChannel.getMultiChannel());
            // A count of zero hides the split; a count of 4 shows the translated split text
            // followed by 4.
            split.setVisibility(multiChannel.getMultiChannel() > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public Context getContext() {
            return MonitorActivity.this;
        }

        @Override
        public LightDevice[] getLightDevices() {
            return lightDevices;
        }

        @Override
        public ImageConfig getImageConfig() {
            return imageConfig;
        }

        @Override
        public String getDeviceId() {
            return devId();
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        /** The picture settings are known: the flip tool shows. */
        @Override
        public void showFlipTool() {
            findViewById(R.id.fl_reversal).setVisibility(View.VISIBLE);
        }

        /** Closes the light panel. */
        @Override
        public void closeLightPanel() {
            ((ViewGroup) findViewById(R.id.fl_light_panel)).removeAllViews();
        }

        @Override
        public void setControlsEnabled(boolean enabled) {
            // Only the flip, HD and white light tools change; back and the floating window stay
            // usable.
            for (int id : new int[]{R.id.fl_reversal, R.id.tv_hd, R.id.tv_white_light}) {
                findViewById(id).setEnabled(enabled);
            }
        }

        @Override
        public void setWhiteLightVisible(boolean visible) {
            findViewById(R.id.tv_white_light).setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setHighResolution(boolean isHD) {
            // Remembered for the next HD tap, which sends the opposite resolution.
            highResolution = isHD;
            ((TextView) findViewById(R.id.tv_hd)).setText(FunSDK.TS(isHD ? "HD" : "SD"));
        }

        /** Reason 2: the device refused the password; 3: it does not know the user. */
        @Override
        public void showErrorCode(int what, int errorCode) {
            // Any code other than 2 shows the unknown-user text.
            Toast.makeText(MonitorActivity.this, FunSDK.TS(errorCode == 2 ? "EE_DVR_PASSWORD_NOT_VALID" : "EE_DVR_LOGIN_USER_NOEXIST"), Toast.LENGTH_LONG).show();
        }

        @Override
        public void setFeatureIcon(int viewId, int iconResId) {
            findViewById(viewId).setBackgroundResource(iconResId);
        }

        @Override
        public MultiChannel getMultiChannel() {
            // Null until showMultiChannel has run.
            return multiChannel;
        }
    }
}
