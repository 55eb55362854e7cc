/*
 * Drives a device list view from FunSDK results. The constructor registers this object with
 * FunSDK.GetId and keeps the returned handle, which every request uses and release unregisters.
 * loadSystemFunction requests SystemFunction; when that result reports Consumer433Alarm the
 * Consumer.AddedAlarmDev list is requested, otherwise a toast is shown and the activity finishes.
 * sendCommand sends a command built in the shared cmd, and a parsed result with a non-negative
 * return re-requests the list. Each list result replaces devices and deviceCount and redraws the
 * view; loadDevices requests the same list, gated by loading and lastRequestTime.
 */
package devicelist.impl;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.client.core.AppSession;
import app.util.ByteUtils;
import app.util.StringUtils;
import app.ui.dialog.ErrorHandler;
import app.ui.dialog.LoadingDialog;
import devicelist.contract.DeviceListPresenter;
import devicelist.contract.DeviceListView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.HandleConfigData;
import com.lib.bean.SystemFunctionBean;
import com.mobile.myeye.entity.OPConsumerProCmd;
import com.mobile.myeye.entity.RemoteDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceListPresenterImpl implements DeviceListPresenter {

    /**
     * Each list result first clears the current list, so a list obtained earlier from getDevices
     * is emptied, and then replaces the reference when data is present.
     */
    public List<RemoteDeviceInfo> devices;
    /**
     * True while a pull refresh is pending; any result that reaches the view clears it and ends
     * the refresh indicator, not only the list result.
     */
    public boolean loading = false;
    /**
     * Time in ms of the last accepted loadDevices; starting at 0 lets the first pull through,
     * since the difference is then far above 10000.
     */
    public long lastRequestTime = 0;
    public int deviceCount;
    public DeviceListView view;
    public OPConsumerProCmd cmd;
    public SystemFunctionBean systemFunction;
    /**
     * Passed to FunSDK.GetId in the constructor and replaced by the id it returns.
     */
    public int handle = 0xff00ff;
    /**
     * Set through setPendingMode. With 1, the next device list load calls onDeviceSelected with the new
     * count and resets this to 0.
     */
    public int pendingMode;

    public DeviceListPresenterImpl(DeviceListView view) {
        this.view = view;
        cmd = new OPConsumerProCmd();
        systemFunction = new SystemFunctionBean();
        this.handle = FunSDK.GetId(handle, this);
        devices = new ArrayList<>();
    }

    @Override
    public List<RemoteDeviceInfo> getDevices() {
        return devices;
    }

    @Override
    public void sendCommand(String cmdName, String arg1, String arg2, int channel) {
        // The same cmd object later parses the result, so getCmdName in OnFunSDKResult reads the
        // parsed reply's name.
        cmd.setCmdName(cmdName);
        cmd.setArg1(arg1);
        cmd.setArg2(arg2);
        FunSDK.DevCmdGeneral(handle, AppSession.getInstance().devId, 2012,
                OPConsumerProCmd.CALSSNAME, 0, channel, cmd.getSendMsg().getBytes(), -1, 0);

        // The view state is reset before the waiting indicator only when LoadingDialog has no live
        // activity.
        if (LoadingDialog.getActivity() == null || LoadingDialog.getActivity().isFinishing()){
            view.resetState();
        }
        view.showWaiting(true, FunSDK.TS("Waiting2"));
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Results arriving after the activity starts finishing are dropped without touching the
        // view.
        if (((Activity) view.getContext()).isFinishing()) {
            return 0;
        }
        view.showWaiting(false, "");
        if (loading) {
            loading = false;
            view.finishRefresh();
        }
        // A negative code shows an error and stops, except -11406, which goes on to the normal
        // handling below.
        if (msg.arg1 < 0) {
            if (msg.arg1 != -11406) {
                ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                return 0;
            }
        }
        switch (msg.what) {
            case 5131:
                if (msgContent.pData != null) {
                    String cmdstr = ByteUtils.bytesToString(msgContent.pData);
                    if (cmd.onParse(cmdstr)) {

                        // A negative return in the parsed command skips the list request.
                        if (cmd.getRet() < 0) {
                            break;
                        }
                        // Only StartAddDev shows a toast; every other parsed name goes straight on
                        // to the list request.
                        if (StringUtils.isEqual(cmd.getCmdName(), "StopAddDev")) {

                        } else if (StringUtils.isEqual(cmd.getCmdName(), "DeleteDev")) {

                        } else if (StringUtils.isEqual(cmd.getCmdName(), "ChangeDevName")) {

                        } else if (StringUtils.isEqual(cmd.getCmdName(), "StartAddDev")) {
                            Toast.makeText(view.getContext(), FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                        }

                        // notify update ui
                        FunSDK.DevGetConfigByJson(handle, AppSession.getInstance().devId,
                                "Consumer.AddedAlarmDev", 4096, -1, 5000, 0);
                    }
                }
                break;
            case 5128:
                if (StringUtils.isEqual("Consumer.AddedAlarmDev", msgContent.str)) {
                    // With no data the list stays empty, so deviceCount becomes 0 and the view
                    // shows no devices.
                    devices.clear();
                    if (msgContent.pData != null) {
                        devices = StringUtils.parseDeviceList(ByteUtils.bytesToString(msgContent.pData));
                    }
                    deviceCount = devices.size();
                    view.showDevices(devices);
                    if (pendingMode == 1) {
                        pendingMode = 0;
                        view.onDeviceSelected(deviceCount);
                    }

                } else if (msgContent.str.equals("SystemFunction")) {
                    // Missing data is treated the same as unsupported: toast, then the activity
                    // finishes.
                    if (msgContent.pData != null && systemFunction != null) {

                        String jsonSystemFunction = ByteUtils.bytesToString(msgContent.pData);
                        HandleConfigData<SystemFunctionBean> sysData = new HandleConfigData();
                        // A SystemFunction JSON that fails to parse also ends the activity.
                        if (!sysData.getDataObj(jsonSystemFunction, SystemFunctionBean.class)) {
                            Toast.makeText(view.getContext(), FunSDK.TS("Json_Parse_F"), Toast.LENGTH_SHORT).show();
                            (((Activity) view.getContext())).finish();
                            break;
                        }
                        systemFunction = sysData.getObj();
                        // This path does not set loading, so its result does not call
                        // finishRefresh.
                        if (systemFunction.AlarmFunction.Consumer433Alarm) {
                            view.resetState();
                            view.setListEnabled(false);
                            view.showWaiting(true, FunSDK.TS("Waiting2"));
                            FunSDK.DevGetConfigByJson(handle, AppSession.getInstance().devId, "Consumer.AddedAlarmDev",
                                    4096, -1, 5000, 0);
                        } else {
                            Toast.makeText(view.getContext(), FunSDK.TS("No_Support_Wireless"), Toast.LENGTH_SHORT).show();
                            (((Activity) view.getContext())).finish();
                        }
                    } else {
                        Toast.makeText(view.getContext(), FunSDK.TS("No_Support_Wireless"), Toast.LENGTH_SHORT).show();
                        (((Activity) view.getContext())).finish();
                    }

                }
                break;
        }
        return 0;
    }

    @Override
    public void loadSystemFunction() {
        // Entry point for the screen; the device list request follows only from this call's
        // result.
        view.resetState();
        view.setListEnabled(false);
        view.showWaiting(true, FunSDK.TS("Waiting2"));
        FunSDK.DevGetConfigByJson(handle, AppSession.getInstance().devId,
                "SystemFunction", 1024, -1, 5000, 100);
    }

    @Override
    public void loadDevices() {
        long time = System.currentTimeMillis();
        // A pull within 10 s of the last accepted refresh is refused and its indicator ended. For
        // example, a pull 8000 ms after the last one is refused, and one 10001 ms after it goes
        // ahead.
        if (time - lastRequestTime <= 10000 && !loading) {
            view.finishRefresh();
            return;
        }
        // A pull while a load is pending returns without finishRefresh, because the pending result
        // ends the indicator.
        if (loading) {
            return;
        }

        // Only accepted pulls update the timestamp, so refused pulls do not extend the 10 s
        // window.
        lastRequestTime = time;
        loading = true;

        if (LoadingDialog.getActivity() == null || LoadingDialog.getActivity().isFinishing()){
            view.resetState();
        }

        view.showWaiting(true, FunSDK.TS("Waiting2"));
        FunSDK.DevGetConfigByJson(handle, AppSession.getInstance().devId,
                "Consumer.AddedAlarmDev", 4096, -1, 5000, 0);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are checked one lower than the list index. With 3 devices, position 3 passes
        // (2 < 3) and position 4 returns (3 >= 3); the position goes to the view unchanged.
        if ((position - 1) >= devices.size()) {
            return;
        }
        this.view.onDeviceSelected(position);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true marks the long press as consumed, so it is not also handled as a click.
        this.view.onDeviceLongPressed(position);
        return true;
    }

    @Override
    public void setPendingMode(int mode) {
        pendingMode = mode;
    }

    @Override
    public int getDeviceCount() {
        return deviceCount;
    }

    @Override
    public void release() {
        // Ends the registration made in the constructor with the same handle.
        FunSDK.UnRegUser(handle);
    }

}
