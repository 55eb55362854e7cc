package camera.light.callback;

import com.lib.IFunSDKResult;

/**
 * Device config requests. Their replies come back through the inherited OnFunSDKResult callback.
 */
public interface DeviceConfigCallback extends IFunSDKResult {

    void getConfigJson(String devId, String paramStr, int i, int key, int timeout, int seq);

    void setConfigJson(String devId, String paramStr, String data, int i, int timeout, int seq);

    void sendGeneralCommand(String devId, int paramInt, String paramStr, int i, int timeout, byte[] data);
}
