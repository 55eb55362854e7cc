package app.device.view;

import android.content.Context;

import com.lib.sdk.struct.SDBDeviceInfo;

/**
 * Screen callbacks used by the device-list logic. seq and i are positions in the device list.
 */
public interface DeviceListController {

    Context getContext();

    void onRefresh();

    void hideWaiting();

    void onFinished(boolean b);

    void loadDevices(int page);

    void onSaved(boolean success, int i);

    void onUpdated(boolean success, int i);

    void onModified(boolean success, int i);

    void showWaiting(boolean touch, String str);

    void onOnlineChanged(boolean success, int seq);

    void onChannelState(int chnCount, int msgId, int state);

    void onProgress(int current);

    void onResult(boolean success, int msgId, int errorId, String msg);

    void onChannelCount(int count);

    void onDeviceChanged(SDBDeviceInfo device);

    void onDeviceAdded(int count);

    void onDeviceRemoved(int i);

    void onLoginFail(int i);
}
