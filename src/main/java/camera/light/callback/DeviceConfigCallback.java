/*
 * Declares the config get, config set and general command requests that a light settings presenter
 * sends, on top of the SDK result callback it extends.
 */
package camera.light.callback;

import com.lib.IFunSDKResult;

public interface DeviceConfigCallback extends IFunSDKResult {

    void getConfigJson(String devId, String jsonName, int outBufLen, int channel, int timeout, int seq);

    void setConfigJson(String devId, String jsonName, String data, int channel, int timeout, int seq);

    void sendGeneralCommand(String devId, int cmdReq, String cmdName, int retSize, int timeout, byte[] data);
}
