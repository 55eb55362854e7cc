/*
 * Reads and toggles a device's face-detection enable flag for the session's channel through
 * FunSDK, with OnFunSDKResult driving the flow. A general-command reply named
 * ChannelSystemFunction@SupportFaceDetectV2 whose flag for this channel is 1 triggers
 * getFaceConfig. The Detect.FaceDetection reply is then parsed into faceConfig and its enable flag
 * reported through the callback. setFaceConfig sends nothing until that reply has created
 * faceConfig.
 */
package app.facedetect.impl;

import android.os.Message;
import android.util.Log;

import app.facedetect.control.FaceDetectCallback;
import app.facedetect.control.FaceDetectControl;

import app.util.ByteUtils;
import app.client.core.AppSession;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.entity.FaceDetectionConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceDetectPresenter implements FaceDetectControl {
    // Initial handle value, replaced by the SDK id in registerId()
    public int funSdkId = 0xff00ff;
    public FaceDetectCallback callback;
    /**
     * Created on the first Detect.FaceDetection reply; later replies re-parse into the same
     * object.
     */
    public FaceDetectionConfig faceConfig;
    public int channel;
    public FaceDetectPresenter(FaceDetectCallback callback){
        // The channel is read once here, so later session channel changes do not reach this
        // presenter.
        this.channel = AppSession.getInstance().channel;
        this.callback = callback;
        registerId();
    }

    @Override
    public int OnFunSDKResult(final Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128:
                // Loading, set when the config is asked for, is cleared by every 5128 reply.
                callback.setLoading(false);
                // Replies for other config names only clear loading.
                if (msgContent.str.equals("Detect.FaceDetection")) {
                    if (faceConfig == null) {
                        faceConfig = new FaceDetectionConfig("Detect.FaceDetection");
                    }
                    int parseRet = faceConfig.onParse(ByteUtils.bytesToString(msgContent.pData));
                    // The enable state is reported only when onParse returns 100; any other result
                    // clears loading but reports nothing.
                    if(parseRet == 100){
                        callback.onFaceEnableChanged(faceConfig.getEnable());
                        Log.d("apple", "mFace0: " + faceConfig.getEnable());
                    }
                }
                break;
            case 5131:
                // A negative arg1 or empty payload ends the probe silently, so the config is never
                // requested.
                if (msg.arg1 >= 0) {
                    if (msgContent.pData != null && msgContent.pData.length > 0) {
                        if (msgContent.str.equals("ChannelSystemFunction@SupportFaceDetectV2")) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(ByteUtils.bytesToString(msgContent.pData));
                                if (jsonObject.has("ChannelSystemFunction@SupportFaceDetectV2")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("ChannelSystemFunction@SupportFaceDetectV2");
                                    int[] supportArray = new int[jsonArray.length()];
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        supportArray[i] = jsonArray.getInt(i);
                                    }
                                    // One support flag per channel
                                    if (channel < supportArray.length && supportArray[channel] == 1) {
                                        // For example, flags [0, 1] request the config on channel
                                        // 1, while channel 2 is past the array's end and requests
                                        // nothing.
                                        getFaceConfig("Detect.FaceDetection");
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed payload is only logged and no callback fires.
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
        }
        return 0;
    }
    @Override
    public void setFaceConfig(String jsonName,boolean isOpenFace){
        // Nothing is sent before the config was received. The send uses the channel captured at
        // construction.
        if(faceConfig == null){
            return;
        }
        // The flag is stored before getSendMsg is called so the outgoing JSON carries the new
        // value.
        faceConfig.setEnable(isOpenFace);
        FunSDK.DevSetConfigByJson(registerId(), AppSession.getInstance().devId, jsonName, faceConfig.getSendMsg(),channel, 5000,0);
        Log.d("apple-mFace",faceConfig.getSendMsg());
    }
    /**
     * Passes the current id and this presenter to FunSDK.GetId and keeps the returned id; every
     * request takes its handle from here.
     */
    public synchronized int registerId() {
        funSdkId = FunSDK.GetId(funSdkId, this);
        return funSdkId;
    }
    @Override
    public void getFaceConfig(String jsonName){
        // Loading is switched on before the request; the 5128 handler switches it off.
        callback.setLoading(true);
        FunSDK.DevGetConfigByJson(registerId(), AppSession.getInstance().devId, jsonName, 0x1000,channel, 5000,0);
    }
    @Override
    public void sendGeneralCmd(String cmdName){
        // The reply to a command named ChannelSystemFunction@SupportFaceDetectV2 is handled in the
        // 5131 branch and can lead to getFaceConfig.
        FunSDK.DevCmdGeneral(registerId(), AppSession.getInstance().devId,1362, cmdName, 0x1000, 5000, null,channel,0);
    }
}
