/*
 * Checks whether the current channel supports a feature and reports it to a view. checkSupport
 * shows a loading dialog and sends a command for the ChannelSystemFunction@SupportFaceRecognition
 * key; results return through OnFunSDKResult. Known failure codes become reason codes 2 or 3 for
 * the view. A success result whose str matches the key goes to parseSupport, which reads the key's
 * JSON array at AppSession's channel. The view is told only when that entry is 1.
 */
package facerecognition.impl;

import android.os.Message;
import android.util.Log;

import app.client.core.AppSession;
import app.util.ByteUtils;
import app.ui.dialog.LoadingDialog;
import facerecognition.contract.FaceRecognitionView;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.MsgContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceRecognitionPresenterImpl implements facerecognition.contract.FaceRecognitionPresenter {

    public FaceRecognitionView view;

    /**
     * Passed to FunSDK.GetId and replaced by the id it returns.
     */
    public int handle = 0xff00ff;

    public FaceRecognitionPresenterImpl(FaceRecognitionView view){
        this.view = view;
        // Registers at construction; checkSupport calls obtainHandle again, so each check
        // re-registers with the current handle.
        obtainHandle();
    }
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what){
            case 5131:
                if (msg.arg1 < 0) { // known failure codes are passed to the view with a reason code
                    // -11301 and -11318 give reason 2 and -11302 gives reason 3. Any other
                    // negative code only dismisses the dialog, because the success check below
                    // fails.
                    if (msg.arg1 == -11301
                            || msg.arg1 == -11318) {
                        LoadingDialog.dismiss();
                        view.showErrorCode(msg.what,2);
                        break;
                    } else if (msg.arg1 == -11302) {
                        LoadingDialog.dismiss();
                        view.showErrorCode(msg.what,3);
                        break;
                    }
                }


                LoadingDialog.dismiss();

                if (msg.arg1 >= 0) {
                    if (msg.arg1 >= 0 && msgContent.pData != null && msgContent.pData.length > 0) {
                        // Only a result for this key is parsed; other matching-what results just
                        // dismiss the dialog.
                        if (msgContent.str.equals("ChannelSystemFunction@SupportFaceRecognition")) {
                            parseSupport(msgContent);
                        }
                    }
                }
                break;
        }
        return 0;
    }

    @Override
    public void checkSupport() {
        LoadingDialog.show(FunSDK.TS("LOADING"));
        FunSDK.DevCmdGeneral(obtainHandle(), AppSession.getInstance().devId, 1362, "ChannelSystemFunction@SupportFaceRecognition",
                4096, 5000, null, -1, 0);
    }


    /**
     * Synchronized so concurrent callers never interleave reading and storing the handle.
     */
    public synchronized int obtainHandle()
    {
        this.handle = FunSDK.GetId(this.handle, this);
        return this.handle;
    }


    public final void parseSupport(MsgContent msgContent){
        try {
            JSONObject object = new JSONObject(ByteUtils.bytesToString(msgContent.pData));

            String functionKey = "ChannelSystemFunction@SupportFaceRecognition";

            // A reply without the key leaves the view unchanged.
            if (object.has(functionKey)) {
                JSONArray array = object.optJSONArray(functionKey);

                Log.d("apple-json", JSON.toJSONString(array));

                // The array is indexed by AppSession's channel. An index past the array's end
                // makes JSONArray.get throw a JSONException, which is caught and logged.
                if (((Integer)array.get(AppSession.getInstance().channel)).intValue() == 1){
                    Log.d("apple-array",array.get(AppSession.getInstance().channel).toString());
                    view.showSupported(true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
