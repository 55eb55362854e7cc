/*
 * View contract the device list presenter drives: waiting indicator, list enabling, showing
 * devices, ending a refresh, selection and long-press callbacks, and a state reset.
 */
package devicelist.contract;

import android.content.Context;

import com.mobile.myeye.entity.RemoteDeviceInfo;

import java.util.List;

public interface DeviceListView {
    void showWaiting(boolean show,String msg);

    void setListEnabled(boolean enabled);

    void showDevices(List<RemoteDeviceInfo> devices);

    Context getContext();

    void onDeviceSelected(int position);

    void finishRefresh();

    void onDeviceLongPressed(int position);

    void resetState();
}
