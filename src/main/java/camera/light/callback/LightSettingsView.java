/*
 * Lists what the light settings presenter needs from its screen. It covers callbacks that show
 * parsed configs and errors, switches for controls and icons, and getters for context, light
 * devices, image config, device id and playback state.
 */
package camera.light.callback;

import android.content.Context;

import com.lib.bean.AVEncMultiChannelEncode;
import com.lib.bean.GeneralLocation;
import com.lib.bean.MultiChannel;
import com.mobile.myeye.entity.ImageConfig;

import app.client.core.light.LightDevice;

public interface LightSettingsView {

    void finishRequest();

    void hideLoading();

    boolean hasPendingSetup();

    void markNoDewarp(String serialNo);

    void showEncodeConfig(AVEncMultiChannelEncode avEncMultiChannelEncode);

    void showEncodeError();

    void showLoadError();

    void showLocation(GeneralLocation generalLocation);

    void showMultiChannel(MultiChannel multiChannel);

    Context getContext();

    /**
     * The presenter searches this array for the device whose channel equals a reply's seq.
     */
    LightDevice[] getLightDevices();

    ImageConfig getImageConfig();

    String getDeviceId();

    boolean isPlaying();

    void showFlipTool();

    void closeLightPanel();

    void setControlsEnabled(boolean enabled);

    void setWhiteLightVisible(boolean visible);

    void setHighResolution(boolean isHD);

    void showErrorCode(int what, int errorCode);

    void setFeatureIcon(int viewId, int iconResId);

    /**
     * A null result makes the presenter request MultiChannel and General.Location after an
     * encoding reply parses.
     */
    MultiChannel getMultiChannel();
}
