/*
 * Sends device-list requests to FunSDK and handles every reply in OnFunSDKResult. Replies update
 * entries of the shared devices list, per-device preference keys, a file-backed channel cache and
 * the AppSession, then notify the DeviceListController. Most requests carry a list position as
 * seq, and replies use it to index devices, so the list must keep its order while requests are
 * outstanding. A SystemInfo reply to loadSystemInfo triggers further requests for channel names,
 * channel functions, ability data and, for some devices, SystemFunction. The showWait and
 * showErrorToast flags from the most recent loadSystemInfo decide how later errors are shown.
 * checkingState separates a single-device check from a full refresh.
 */
package app.device.viewimpl;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import app.device.view.DeviceListController;
import app.device.view.DeviceListView;

import app.util.ByteUtils;

import app.client.core.AppSession;
import base.core.app.utils.FileCache;
import app.util.PreferenceHelper;
import app.util.StringUtils;

import app.ui.dialog.ErrorHandler;
import app.ui.dialog.LoadingDialog;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.ChannelSystemFunction;
import com.lib.bean.DEV_SystemInfo_JSON;
import com.lib.bean.GetSafetyAbility;
import com.lib.bean.HandleConfigData;
import com.lib.bean.SysDevAbilityInfoBean;
import com.lib.bean.SystemFunctionBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListViewImpl implements DeviceListView {

    /**
     * 0xff00ff is passed to the first GetId call; obtainSdkId replaces it.
     */
    public int sdkId = 0xff00ff;
    public DeviceListController view;
    /**
     * The same list object the caller passed in, so changes made here, such as isOnline, are
     * visible to the caller.
     */
    public List<SDBDeviceInfo> devices;
    /**
     * Counts the state replies received during a full refresh; it is reset to 0 once it reaches
     * devices.size().
     */
    public int pendingCount;
    /**
     * Name of the cache file that maps device ids to channel configurations.
     */
    public String channelFileName = "ChannelFile";
    /**
     * Held only during a single read or write and set back to null afterwards, so each use reads
     * the file again.
     */
    public HashMap<String, SDK_ChannelNameConfigAll> channelCache;
    /**
     * Written by loadSystemInfo and read by later 5128 and 5100 replies and by
     * querySystemFunction, so it always reflects the most recent call.
     */
    public boolean showWait;
    public boolean showErrorToast;
    /**
     * True from checkDeviceState until its reply ends the check; refreshDeviceStates clears it so
     * that replies count toward pendingCount.
     */
    public boolean checkingState = false;

    public DeviceListViewImpl(DeviceListController deviceListController, List<SDBDeviceInfo> deviceList) {
        view = deviceListController;
        devices = deviceList;
    }

    @Override
    public void addDevice(final SDBDeviceInfo deviceInfo) {
        // Sends seq 0, so the reply carries no list position; the local password is stored for the
        // same device id straight after the request is sent.
        FunSDK.SysAddDevice(obtainSdkId(), ByteUtils.toBytes(deviceInfo),
                "", "", 0);
        FunSDK.DevSetLocalPwd(ByteUtils.bytesToString(deviceInfo.st_0_Devmac),
                ByteUtils.bytesToString(deviceInfo.st_4_loginName),
                ByteUtils.bytesToString(deviceInfo.st_5_loginPsw));
    }

    @Override
    public void checkDeviceState(SDBDeviceInfo device, int seq) {
        // The seq sent here lets the reply be matched to this list position, and checkingState
        // makes that reply end the check through onFinished.
        view.showWaiting(false, FunSDK.TS("Waiting2"));
        checkingState = true;
        FunSDK.SysGetDevState(obtainSdkId(), ByteUtils.bytesToString(device.st_0_Devmac), seq);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5004:
                view.onResult(msg.arg1 >= 0, msg.what, msg.arg1, msgContent.str);
                break;
            case 5005:
                // seq is the position passed to modifyDevice.
                view.onModified(msg.arg1 >= 0, msgContent.seq);
                break;
            case 5006:
                if (msg.arg1 < 0) {
                    // The error is shown before the controller is told of the failure.
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                    view.onDeleteResult(false, msgContent.seq);
                } else {
                    view.onDeleteResult(true, msgContent.seq);
                }
                break;
            case 5009: {
                // During a full refresh every first result counts, success or failure. When the
                // count equals the list size the refresh is finished and the counter resets. The
                // reply to a repeated request (seq -1) is not counted again.
                if (!checkingState && msgContent.seq != -1) {
                    pendingCount++;
                    if (pendingCount == devices.size()) {
                        view.onFinished(true);
                        pendingCount = 0;
                    }
                }
                if (msg.arg1 < 0) {
                    // On a first failure the state is requested once more for that one id, with
                    // seq -1; a second failure ends a single-device check. The trailing ';'
                    // matches the separator used by refreshDeviceStates.
                    if (msgContent.seq != -1) {
                        FunSDK.SysGetDevState(obtainSdkId(), msgContent.str + ";", -1);
                    } else if (checkingState) {
                        view.onFinished(false);
                        checkingState = false;
                    }
                } else {
                    // arg1 0 marks a device offline and any other non-negative value marks it
                    // online. Every entry with a matching id is updated, including duplicates.
                    for (SDBDeviceInfo device : devices) {
                        if (ByteUtils.bytesToString(device.st_0_Devmac).equals(msgContent.str)) {
                            device.isOnline = msg.arg1 != 0;
                        }
                    }
                    // A successful result ends a single-device check.
                    if (checkingState) {
                        view.onFinished(true);
                        checkingState = false;
                    }
                }
            }
            break;
            case 5128: {
                // The dialog is hidden for every 5128 reply, whether or not loadSystemInfo showed
                // it.
                view.hideWaiting();
                if (msg.arg1 < 0) {
                    view.onUpdated(false, msgContent.seq);
                    // Errors are surfaced only when the request asked for a waiting dialog. Two
                    // groups of codes map to login refusals 2 and 3. Any other code shows a toast,
                    // but only if toasts were requested.
                    if (showWait) {
                        switch (msg.arg1) {
                            case -11301:
                            case -11318:
                                view.onLoginRefused(msgContent.seq, msg.what, 2);
                                break;
                            case -11302:
                                view.onLoginRefused(msgContent.seq, msg.what, 3);
                                break;
                            default:
                                if (showErrorToast) {
                                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                                }
                                break;
                        }
                    }
                } else if (msgContent.pData == null || msgContent.pData.length <= 0) {
                    break;
                } else {
                    // str names the config in the reply: SystemInfo starts the follow-up requests
                    // and SystemFunction records the multi-channel flag.
                    if (msgContent.str.equals("SystemInfo")) {
                        HandleConfigData<DEV_SystemInfo_JSON> config = new HandleConfigData<>();
                        if (config.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                DEV_SystemInfo_JSON.class)) {
                            DEV_SystemInfo_JSON system = config.getObj();
                            // The system info is stored in the session under its serial even when
                            // seq lies beyond the list.
                            AppSession.getInstance().setSystemInfo(system.getSerialNo(), system, msg.arg2);
                            // With 3 devices, a seq of 3 is greater than 2, so processing stops
                            // here.
                            if (msgContent.seq > devices.size() - 1) {
                                break;
                            }
                            SDBDeviceInfo device = devices.get(msgContent.seq);
                            if (device != null) {
                                // Each follow-up request reuses seq so that its reply can index
                                // the same entry.
                                FunSDK.DevGetChnName(obtainSdkId(),
                                        ByteUtils.bytesToString(device.st_0_Devmac), "", "",
                                        msgContent.seq);
                                FunSDK.DevCmdGeneral(obtainSdkId(),
                                        ByteUtils.bytesToString(device.st_0_Devmac), 1362,
                                        "ChannelSystemFunction", 0, 5000, null, -1, msgContent.seq);
                                SysDevAbilityInfoBean sysDevInfoAbilityBean = new SysDevAbilityInfoBean(ByteUtils.bytesToString(device.st_0_Devmac));
                                FunSDK.SysGetDevAbilitySetFromServer(obtainSdkId(),
                                        sysDevInfoAbilityBean.getSendJson(
                                                view.getContext(),
                                                "dev.pass.security"), msgContent.seq);
                                // When arg2 is 2 or the id is not a serial number, MultiChannel is
                                // stored as 0 and SystemFunction is not requested; otherwise the
                                // SystemFunction reply stores it.
                                if (msg.arg2 == 2 || !StringUtils.isSerialNumber(ByteUtils.bytesToString(device.st_0_Devmac))) {
                                    PreferenceHelper.getInstance(view.getContext()).putInt(ByteUtils.bytesToString(device.st_0_Devmac) + "MultiChannel", 0);
                                } else {
                                    querySystemFunction(device, msgContent.seq);
                                }
                            }
                        }
                    } else if ("SystemFunction".equals(msgContent.str)) {
                        HandleConfigData<SystemFunctionBean> data = new HandleConfigData<>();
                        if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                            SystemFunctionBean bean = data.getObj();
                            SDBDeviceInfo device = devices.get(msgContent.seq);
                            if (device != null) {
                                // Stores 1 under the id plus "MultiChannel" when
                                // EncodeFunction.MultiChannel is true, else 0.
                                PreferenceHelper.getInstance(view.getContext()).putInt(ByteUtils.bytesToString(device.st_0_Devmac) + "MultiChannel", bean.EncodeFunction.MultiChannel ? 1 : 0);
                            }
                        }
                    }
                }
            }
            break;
            case 5150:
                if (msg.arg1 < 0) {
                    // A failure is only logged, and only for a GetSafetyAbility reply.
                    if ("GetSafetyAbility".equals(msgContent.str)) {
                        Log.e("DeviceList", "GET_SAFETY_ABILITY:" + msg.arg1);
                    }
                } else if ("GetSafetyAbility".equals(msgContent.str)) {
                    {
                        HandleConfigData<GetSafetyAbility> handleConfigData =
                                new HandleConfigData();
                        if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                GetSafetyAbility.class)) {
                            GetSafetyAbility bean = handleConfigData.getObj();
                            SDBDeviceInfo deviceInfo = devices.get(msgContent.seq);
                            if (deviceInfo != null) {
                                // The stored value is the question value when VerifyQRCode is 0 or
                                // 2, and question plus 3 when VerifyQRCode is 1, for questions 0
                                // to 2. For example, verify 1 with question 2 stores 5, and verify
                                // 2 with question 1 stores 1. When neither value is positive, 0 is
                                // stored. Any other combination leaves the stored value unchanged.
                                if (bean.getQuestion() > 0 || bean.getVerifyQRCode() > 0) {
                                    if (bean.getVerifyQRCode() == 0 || bean.getVerifyQRCode() == 2) {
                                        if (bean.getQuestion() == 0) {
                                            PreferenceHelper.getInstance(view.getContext()).putInt(ByteUtils.bytesToString(deviceInfo.st_0_Devmac)
                                                    + "QuestionORVerifyQRCode", 0);
                                        } else if (bean.getQuestion() == 1) {
                                            PreferenceHelper.getInstance(view.getContext()).putInt(ByteUtils.bytesToString(deviceInfo.st_0_Devmac)
                                                    + "QuestionORVerifyQRCode", 1);
                                        } else if (bean.getQuestion() == 2) {
                                            PreferenceHelper.getInstance(view.getContext()).putInt(ByteUtils.bytesToString(deviceInfo.st_0_Devmac)
                                                    + "QuestionORVerifyQRCode", 2);
                                        }
                                    } else if (bean.getVerifyQRCode() == 1) {
                                        if (bean.getQuestion() == 0) {
                                            PreferenceHelper.getInstance(view.getContext()).putInt(ByteUtils.bytesToString(deviceInfo.st_0_Devmac)
                                                    + "QuestionORVerifyQRCode", 3);
                                        } else if (bean.getQuestion() == 1) {
                                            PreferenceHelper.getInstance(view.getContext()).putInt(ByteUtils.bytesToString(deviceInfo.st_0_Devmac)
                                                    + "QuestionORVerifyQRCode", 4);
                                        } else if (bean.getQuestion() == 2) {
                                            PreferenceHelper.getInstance(view.getContext()).putInt(ByteUtils.bytesToString(deviceInfo.st_0_Devmac)
                                                    + "QuestionORVerifyQRCode", 5);
                                        }
                                    }
                                } else {
                                    PreferenceHelper.getInstance(view.getContext()).putInt(ByteUtils.bytesToString(deviceInfo.st_0_Devmac) + "QuestionORVerifyQRCode", 0);
                                }
                            }
                        }
                    }
                }
                break;
            case 5131:
                if (msg.arg1 >= 0) {
                    if (msgContent.pData != null && msgContent.pData.length > 0) {
                        if ("ChannelSystemFunction".equals(msgContent.str)) {
                            ChannelSystemFunction channelSystemFunction =
                                    new ChannelSystemFunction();
                            if (channelSystemFunction.onParse(ByteUtils.bytesToString(msgContent.pData), "ChannelSystemFunction")) {
                                SDBDeviceInfo device = devices.get(msgContent.seq);
                                // Copies the two support flags onto the list entry for later
                                // screens.
                                device.SupportIPCTalk = channelSystemFunction.getSupportIPCTalk();
                                device.isSupportPeaInHumanPeds = channelSystemFunction.getSupportPeaInHumanPed();
                            }
                        }
                    }
                }
                break;
            case 5100: {
                // The global loading dialog is dismissed for every 5100 reply.
                LoadingDialog.dismiss();
                // Only a strictly positive arg1 counts as success here; 0 takes the failure
                // branch. A positive arg1 with null pData produces no callback.
                if (msg.arg1 > 0) {
                    if (msgContent.pData != null) {
                        SDK_ChannelNameConfigAll channelNameConfigAll =
                                AppSession.getInstance().parseChannelConfig(msgContent.pData);
                        // The channel count comes from arg3, replacing the parsed value.
                        channelNameConfigAll.nChnCount = msgContent.arg3;
                        // Reads the existing file first so that entries for other devices survive
                        // the rewrite; a missing file or a null read starts an empty map.
                        if (channelCache == null) {
                            if (FileCache.exists(view.
                                    getContext(),
                                    channelFileName)) {
                                channelCache =
                                        (HashMap<String, SDK_ChannelNameConfigAll>)
                                        FileCache.readObject(
                                                view.getContext(),
                                                channelFileName);
                                if (channelCache == null) {
                                    channelCache =
                                            new HashMap<>();
                                }
                            } else {
                                channelCache =
                                        new HashMap<>();
                            }
                        }

                        channelCache.put(
                                ByteUtils.bytesToString(devices.get(msgContent.seq).st_0_Devmac), channelNameConfigAll);
                        FileCache.writeObject(view.getContext(), channelCache, channelFileName);
                        // Dropped after writing, so the next use reads the file again.
                        channelCache = null;
                        SDBDeviceInfo device = devices.get(msgContent.seq);
                        device.setChannel(channelNameConfigAll);
                        // A successful channel reply marks the device online.
                        device.isOnline = true;
                        view.onChannelsLoaded(true, msgContent.seq);
                    }
                } else {
                    view.onChannelsLoaded(false, msgContent.seq);
                    // A toast needs both flags from the last loadSystemInfo.
                    if (showWait) {
                        if (showErrorToast) {
                            ErrorHandler.getInstance().showError(msg.what, msg.arg1,
                                    msgContent.str, false);
                        }
                    }
                }
            }
            break;
            case 5073:
                if (msg.arg1 < 0) {
                    break;
                }
                // str holds the JSON and pData the device id bytes; failures and empty replies are
                // skipped.
                if (msgContent.str == null
                        || msgContent.str.length() <= 0
                        || msgContent.pData == null) {
                    break;
                }
                try {
                    JSONObject object = new JSONObject(msgContent.str);
                    if (object.has("dev.pass.security")) {
                        // optInt gives 0 when the value is not a number; it is stored under the
                        // device id plus "weakPwd_prompt".
                        int safetyWeakPwd =
                                object.optInt("dev.pass.security");
                        PreferenceHelper.getInstance(view.getContext())
                                .putInt(ByteUtils.bytesToString(msgContent.pData) + "weakPwd_prompt", safetyWeakPwd);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return 0;
    }


    @Override
    public void modifyDevice(SDBDeviceInfo sdbDeviceInfo, int i) {
        // Changes the account record, updates the locally stored credentials, then logs the device
        // out; only the change request carries seq i.
        FunSDK.SysChangeDevInfo(obtainSdkId(),
                ByteUtils.toBytes(sdbDeviceInfo), "", "", i);
        FunSDK.DevSetLocalPwd(ByteUtils.bytesToString(sdbDeviceInfo.st_0_Devmac),
                ByteUtils.bytesToString(sdbDeviceInfo.st_4_loginName),
                ByteUtils.bytesToString(sdbDeviceInfo.st_5_loginPsw));
        FunSDK.DevLogout(obtainSdkId(),
                ByteUtils.bytesToString(sdbDeviceInfo.st_0_Devmac), 0);
    }

    @Override
    public void loadSystemInfo(SDBDeviceInfo device, int seq, boolean wait, boolean errorToast) {
        // Saved for the replies this request and its follow-ups produce.
        showWait = wait;
        showErrorToast = errorToast;
        if (wait) {
            view.showWaiting(false, FunSDK.TS("Waiting2"));
        }
        FunSDK.DevGetConfigByJson(obtainSdkId(), ByteUtils.bytesToString(device.st_0_Devmac),
                "SystemInfo", 4096, -1, 20000, seq);
    }

    @Override
    public void deleteDevice(SDBDeviceInfo info, int i) {
        // i is sent as seq, so onDeleteResult reports the same position.
        FunSDK.SysDeleteDev(obtainSdkId(), ByteUtils.bytesToString(info.st_0_Devmac), "",
                "", i);
    }

    @Override
    public void checkSafetyAbility(SDBDeviceInfo deviceInfo, int seq) {
        // The reply comes back as a GetSafetyAbility result whose seq indexes devices.
        FunSDK.DevConfigJsonNotLogin(obtainSdkId(), ByteUtils.bytesToString(deviceInfo.st_0_Devmac),
                "GetSafetyAbility", "", 1650, -1, 0, 5000, seq);
    }

    /**
     * Synchronized so that concurrent callers do not interleave the read and write of sdkId; the
     * previous id is passed back to GetId.
     */
    public synchronized int obtainSdkId() {
        sdkId = FunSDK.GetId(sdkId, this);
        return sdkId;
    }

    public void querySystemFunction(SDBDeviceInfo device, int seq) {
        // The dialog appears only if the last loadSystemInfo asked for one.
        if (showWait) {
            view.showWaiting(false, FunSDK.TS("Waiting2"));
        }
        FunSDK.DevGetConfigByJson(obtainSdkId(), ByteUtils.bytesToString(device.st_0_Devmac),
                "SystemFunction", 4096, -1, 8000, seq);
    }

    @Override
    public boolean loadChannelCache(Context context, int index) {
        // Returns false when context is null, the file is missing or unreadable, or it holds no
        // entry for the device. index must be a valid list position.
        if (context != null && channelFileName != null &&
                FileCache.exists(context, channelFileName)) {
            channelCache =
                    (HashMap<String, SDK_ChannelNameConfigAll>)
                            FileCache.readObject(context,
                                    channelFileName);
            if (channelCache != null && channelCache.get(ByteUtils.bytesToString(devices.get(index).st_0_Devmac)) != null) {
                devices.get(index).setChannel(channelCache.get(ByteUtils.bytesToString(devices.get(index).st_0_Devmac)));
                channelCache = null;
                return true;
            }
            channelCache = null;
        }
        return false;
    }

    @Override
    public boolean refreshDeviceStates() {
        // Joins every device id followed by ';', so ids A and B give "A;B;".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < devices.size(); i++) {
            stringBuilder.append(ByteUtils.bytesToString(devices.get(i).st_0_Devmac));
            stringBuilder.append(";");
        }
        // An empty list sends no request and returns false.
        if (stringBuilder.length() > 0) {
            view.showWaiting(false, FunSDK.TS("refresh_device_list"));
            checkingState = false;
            // Sent with seq 0, so every first reply counts toward pendingCount.
            FunSDK.SysGetDevState(obtainSdkId(), stringBuilder.toString(), 0);
            return true;
        }
        return false;
    }


}
