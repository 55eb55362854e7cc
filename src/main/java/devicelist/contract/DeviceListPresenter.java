/*
 * Presenter contract for a device list: it takes item clicks, long clicks, refresh callbacks and
 * FunSDK results, and exposes the devices, their count, command sending and a pending mode.
 */
package devicelist.contract;

import android.widget.AdapterView;

import com.lib.IFunSDKResult;
import com.mobile.myeye.entity.RemoteDeviceInfo;
import com.mobile.myeye.view.MyListView;

import java.util.List;

public interface DeviceListPresenter extends AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MyListView.OnRefreshListener, IFunSDKResult {
    List<RemoteDeviceInfo> getDevices();

    void loadSystemFunction();

    void sendCommand(String cmdName, String arg1, String arg2, int channel);


    void setPendingMode(int mode);

    int getDeviceCount();

    void release();
}
