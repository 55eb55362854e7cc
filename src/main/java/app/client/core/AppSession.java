/*
 * Holds the process-wide state that device screens share: a lazily made singleton with the current
 * device serial and channel, the account's device list refreshed from the SDK, and per-serial maps
 * of system info, device info and net type that fill as devices answer. Lookups by serial scan the
 * device list and compare each record's serial bytes as a string. updateDeviceList must run before
 * getDeviceInfo can find anything. getDevice reads systemInfos under the current devId, so
 * setSystemInfo must have run before it reports inputs.
 */
package app.client.core;

import android.content.Context;

import app.util.ByteUtils;
import app.util.ConfigUtils;
import app.util.PreferenceHelper;

import com.lib.FunSDK;
import com.lib.bean.DEV_SystemInfo_JSON;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.myeye.MyEyeApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The session: the current device and channel that device screens work on.
 */
public class AppSession {
    public static AppSession instance;
    /** Serial of the current device. */
    public String devId;
    /** Current channel of the current device. */
    public int channel;

    /**
     * Only creation is synchronized, so two threads asking at the same time cannot make two
     * sessions.
     */
    public static synchronized AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    /** The account's devices: one list that the device list page and its requests share. */
    public List<SDBDeviceInfo> devices = new ArrayList<>();
    /** How the user logged in; 3 is a direct link to one device, which cannot share. */
    public int loginType;
    /**
     * Keyed by device serial; setSystemInfo writes it together with netTypes.
     */
    public HashMap<String, DEV_SystemInfo_JSON> systemInfos = new HashMap<>();
    /**
     * Both setSystemInfo and saveDeviceInfo write here, so whichever ran last sets the value.
     */
    public HashMap<String, Integer> netTypes = new HashMap<>();

    public SDBDeviceInfo getDeviceInfo(String devId) {
        for (SDBDeviceInfo device : devices) {
            // The first record whose serial matches wins. The result is null when none matches,
            // and that includes every call before updateDeviceList.
            if (ByteUtils.bytesToString(device.st_0_Devmac).equals(devId)) {
                return device;
            }
        }
        return null;
    }

    public boolean containsDevice(String devId) {
        return getDeviceInfo(devId) != null;
    }

    public void setSystemInfo(String devId, DEV_SystemInfo_JSON info, int netType) {
        systemInfos.put(devId, info);
        netTypes.put(devId, netType);
    }

    public SDK_ChannelNameConfigAll parseChannelConfig(byte[] data) {
        // Fills a fresh struct from the raw bytes the device sent.
        return ByteUtils.fromBytes(new SDK_ChannelNameConfigAll(), data);
    }

    /** Whether the current device encodes several channels in one stream (the device list stores it). */
    public boolean isMultiChannel() {
        // The key is the serial followed by MultiChannel. A missing value reads as 0, which counts
        // as not multi-channel.
        return PreferenceHelper.getInstance(MyEyeApplication.getInstance()).getInt(devId + "MultiChannel", 0) == 1;
    }

    public LoginInfo getLoginInfo() {
        // A new inner object on each call. It reads loginType live, so later changes show through
        // it.
        return new LoginInfo();
    }

    public class LoginInfo {
        public int getLoginType() {
            return loginType;
        }
    }

    /** Fills the device list from the account's devices, as the SDK holds them after login. */
    public void updateDeviceList() {
        // The list is cleared in place rather than replaced, so anyone holding it sees the new
        // contents.
        devices.clear();
        devices.addAll(Arrays.asList(FunSDK.SysGetDevList()));
    }

    public static class SystemUtils {
        /** A build that leaves out the limited features sets the manifest flag FEATURE_LIMITED. */
        public static boolean isFeatureLimited(Context context) {
            return ConfigUtils.isSupported(context, "FEATURE_LIMITED");
        }
    }

    /** Each device's information (versions, build time) as it last answered, and its net type. */
    public HashMap<String, com.lib.sdk.struct.H264_DVR_DEVICEINFO> deviceInfos = new HashMap<>();

    public void saveDeviceInfo(String devId, com.lib.sdk.struct.H264_DVR_DEVICEINFO info, int netType) {
        deviceInfos.put(devId, info);
        netTypes.put(devId, netType);
    }

    /** The current device as its system info tells it (its inputs are null until that is read). */
    public Device getDevice() {
        Device device = new Device();
        DEV_SystemInfo_JSON info = systemInfos.get(devId);
        // Without system info for devId the inputs stay null, and callers must tell that apart
        // from zero.
        device.deviceInfo.videoInChannel = info == null ? null : info.VideoInChannel;
        return device;
    }

    public static class Device {
        public DeviceInfo deviceInfo = new DeviceInfo();
    }

    public static class DeviceInfo {
        /** The local video inputs: channels below this number are the device's own. */
        public Integer videoInChannel;
    }

    /** Serials of the devices that refused the app's login (wrong password or unknown user). */
    public java.util.Set<String> deviceErrors = new java.util.HashSet<>();

    /** A page that is closing does not refresh what a reply tells. */
    public boolean shouldSkipRefresh(Context context) {
        // A context that is not an Activity never counts as closing.
        return context instanceof android.app.Activity && ((android.app.Activity) context).isFinishing();
    }

    /** The device refused the login: its serial is kept among deviceErrors. */
    public void handleDeviceError(String devId) {
        // A set, so a repeated refusal adds nothing.
        deviceErrors.add(devId);
    }
}
