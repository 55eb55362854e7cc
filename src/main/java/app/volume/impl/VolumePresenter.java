/*
 * Loads, edits and saves the fVideo.Volume config of the session's device and channel through
 * FunSDK. loadVolume and saveVolume send a request, then disable the controls behind a progress
 * dialog. OnFunSDKResult parses a loaded reply into volume, refreshes the seek bar and enables the
 * controls again. A save reply closes the Activity on success and enables the controls again on
 * failure. The seek bar writes one value to both left and right volume, while the screen shows
 * only the left one.
 */
package app.volume.impl;

import android.app.Activity;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.Toast;

import app.volume.view.VolumeController;
import app.volume.view.VolumeView;

import app.util.ByteUtils;
import app.client.core.AppSession;
import app.ui.dialog.ErrorHandler;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.DevVolumeBean;
import com.lib.bean.HandleConfigData;

public class VolumePresenter implements VolumeView{

    public VolumeController controller;
    public int sdkId = 16711935;
    public DevVolumeBean volume;

    public VolumePresenter(VolumeController controller){
        this.controller = controller;
        // The registered id is what load and save send with, so their replies come back to
        // OnFunSDKResult.
        sdkId = FunSDK.GetId(sdkId, this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        switch (msg.what){
            case 5128:
                // A failed reply hides progress and reports the error before any payload is read;
                // the controls stay disabled.
                if (msg.arg1 < 0){
                    controller.showProgress(false, "");
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                    return 0;
                }
                // If the JSON does not parse, progress stays shown and volume keeps its earlier
                // value.
                if ("fVideo.Volume".equals(msgContent.str)){
                    HandleConfigData<DevVolumeBean> data = new HandleConfigData<>();
                    if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData), DevVolumeBean.class)){
                        controller.showProgress(false, "");
                        volume = data.getObj();
                        controller.setControlsEnabled(true);
                        refreshVolumeView();
                    }
                }
                break;
            case 5129:{
                // Save reply: success closes the Activity, failure keeps the screen open for
                // another try, with the controls that saveVolume disabled enabled again.
                controller.showProgress(false, "");
                if (msg.arg1 < 0){
                    controller.setControlsEnabled(true);
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                }else {
                    Toast.makeText(controller.getContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    ((Activity)(controller.getContext())).finish();
                }
            }break;
        }
        return 0;
    }

    @Override
    public void loadVolume() {
        FunSDK.DevGetConfigByJson(sdkId, AppSession.getInstance().devId,
                "fVideo.Volume", 1024, AppSession.getInstance().channel, 5000, 0);

        // The view is reset and locked right after sending, so nothing can be edited until a reply
        // arrives.
        controller.resetVolumeView();
        controller.setControlsEnabled(false);
        controller.showProgress(true, FunSDK.TS("Loading_Cfg2"));
    }

    @Override
    public void saveVolume() {
        // Nothing is sent until a load has filled volume, so saving with no config loaded does
        // nothing.
        if (volume == null){
            return;
        }
        // Here the JSON name carries the channel suffix, while the config name passed alongside it
        // does not.
        FunSDK.DevSetConfigByJson(sdkId, AppSession.getInstance().devId,"fVideo.Volume",
                HandleConfigData.getSendData(addChannelSuffix("fVideo.Volume"), "0x01", volume), AppSession.getInstance().channel, 5000, 0);

        controller.resetVolumeView();
        controller.setControlsEnabled(false);
        controller.showProgress(true, FunSDK.TS("Saving2"));
    }

    public final void refreshVolumeView(){
        // Without loaded data the seek bar is disabled and shows 0; with data the range is fixed
        // at 0 to 100.
        if (volume != null) {
            controller.setSeekEnabled(true);
            controller.setSeekMax(100);
            controller.setVolumeLabel("" + volume.getLeftVolume());
            controller.setSeekProgress(volume.getLeftVolume());
        }else {
            controller.setSeekEnabled(false);
            controller.setVolumeLabel("" + 0);
        }
    }

    @Override
    public void onVolumeChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (volume != null) {
            volume.setLeftVolume(progress);
            volume.setRightVolume(progress);
            controller.setSeekEnabled(true);
            controller.setVolumeLabel("" + progress);
        }else {
            controller.setSeekEnabled(false);
            controller.setVolumeLabel("" + 0);
        }
    }

    /**
     * Appends the session channel in brackets: channel 2 gives "fVideo.Volume.[2]", and a negative
     * channel returns the name unchanged.
     */
    public static String addChannelSuffix(String name) {
        String str = name;
        int channel = AppSession.getInstance().channel;
        if (channel >= 0) {
            str += ".[" + channel + "]";
        }
        return str;
    }

}
