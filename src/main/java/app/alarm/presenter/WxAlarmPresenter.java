/*
 * Sends alarm-listening, authorization and link requests for a device and turns each SDK reply
 * into one WxStateCallback call. Every request method first calls obtainSdkId, which re-registers
 * this object with FunSDK under a new id. OnFunSDKResult maps each msg.what code to one listener
 * method, usually reporting success as arg1 >= 0. The listener is called without a null check, so
 * it must be non-null whenever replies arrive.
 */
package app.alarm.presenter;

import android.os.Message;

import app.alarm.callback.WxStateCallback;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.mobile.myeye.service.PushService;

import org.json.JSONException;
import org.json.JSONObject;

public class WxAlarmPresenter implements IFunSDKResult {

    public WxStateCallback listener;
    /**
     * 0xff00ff is passed to the first GetId call; each obtainSdkId call replaces it.
     */
    public int sdkId = 0xff00ff;

    public WxAlarmPresenter(WxStateCallback listener) {
        this.listener = listener;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5049:
                if (msg.arg1 >= 0) {
                    try {
                        // Expects the reply string to hold data.authorizes.wxbind as a boolean; a
                        // missing key or malformed JSON throws and is reported as false.
                        JSONObject authorizes = new JSONObject(msgContent.str).getJSONObject("data").getJSONObject("authorizes");

                        listener.onWxAuthorized(authorizes.getBoolean("wxbind"));
                    } catch (JSONException e) {
                        listener.onWxAuthorized(false);
                    }
                } else {
                    listener.onWxAuthorized(false);
                }
                break;
            case 6001:
                listener.onDeviceUnlinked(msg.arg1 >= 0);
                break;
            case 5066:
                // The arguments are onWxStateChecked(success, linked). -604600 counts as a completed
                // request that is not linked. Any other negative result is a failure.
                if (msg.arg1 >= 0) {
                    listener.onWxStateChecked(true, true);
                } else if (msg.arg1 == -604600) {
                    listener.onWxStateChecked(true, false);
                } else {
                    listener.onWxStateChecked(false, false);
                }
                break;
            case 6000:
                listener.onDeviceLinked(msg.arg1 >= 0);
                break;
            case 5065:
                listener.onWxClosed(msg.arg1 >= 0);
                break;
            case 5064:
                listener.onWxOpened(msg.arg1 >= 0);
                break;
        }
        return 0;
    }

    /**
     * Synchronized so that two callers do not interleave the read and write of sdkId; the previous
     * id is handed back to GetId on each call.
     */
    public synchronized int obtainSdkId() {
        sdkId = FunSDK.GetId(sdkId, this);
        return sdkId;
    }

    public void checkWxAlarmState(String serialNo) {
        FunSDK.SysWXAlarmStateCheck(obtainSdkId(), serialNo, 0);
    }

    public void closeWxAlarmListen(String serialNo) {
        FunSDK.SysCloseWXAlarmListen(obtainSdkId(), serialNo, 0);
    }

    public void linkDevice(String userName, String psw, String serialNo) {
        MpsClient.LinkDev(obtainSdkId(), serialNo, userName, psw, 0);
    }

    public void openWxAlarmListen(String serialNo) {
        FunSDK.SysOpenWXAlarmListen(obtainSdkId(), serialNo, 0);
    }

    public void setAlarmAttr(String serialNo, byte[] jsonAlarms) {
        // When PushService reports a non-negative handler id, the request goes out under that id
        // instead of this presenter's, and this presenter is not re-registered. jsonAlarms must be
        // non-null because its length is read.
        FunSDK.DevSetAttrAlarm(
                PushService.getHandlerId() >= 0
                        ? PushService.getHandlerId() : obtainSdkId(),
                serialNo, 2, jsonAlarms, jsonAlarms.length, 1, 10000, 0);
    }

    public void unlinkDevice(String serialNo) {
        MpsClient.UnlinkDev(obtainSdkId(), serialNo, 0);
    }
}
