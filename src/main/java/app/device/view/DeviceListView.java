/*
 * Declares the device-list requests; extending IFunSDKResult lets an implementation receive the
 * replies to the requests it sends. Each int argument is a list position that travels with the
 * request.
 */
package app.device.view;

import android.content.Context;

import com.lib.IFunSDKResult;
import com.lib.sdk.struct.SDBDeviceInfo;

public interface DeviceListView extends IFunSDKResult{

    void loadSystemInfo(SDBDeviceInfo sdbDeviceInfo, int i, boolean wait, boolean errorToast);

    void addDevice(SDBDeviceInfo device);

    void checkDeviceState(SDBDeviceInfo sdbDeviceInfo, int i);

    void modifyDevice(SDBDeviceInfo sdbDeviceInfo, int i);

    void deleteDevice(SDBDeviceInfo sdbDeviceInfo, int i);

    void checkSafetyAbility(SDBDeviceInfo sdbDeviceInfo, int i);

    boolean loadChannelCache(Context context, int i);

    boolean refreshDeviceStates();

}
