package app.client.core;

import android.content.Context;

import app.util.ConfigUtils;
import app.util.PreferenceHelper;

import com.lib.bean.DEV_SystemInfo_JSON;
import com.mobile.myeye.MyEyeApplication;

import java.util.HashMap;

/**
 * The session: the current device and channel that device screens work on.
 */
public class AppSession {
    public static AppSession instance;
    /** Serial of the current device. */
    public String devId;
    /** Current channel of the current device. */
    public int channel;

    public static synchronized AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    /** Whether the current device has several channels, as the device list stored it ("<devId>MultiChannel"). */
    public boolean isMultiChannel() {
        return PreferenceHelper.getInstance(MyEyeApplication.getInstance()).getInt(devId + "MultiChannel", 0) == 1;
    }

    public static class SystemUtils {
        /** A build that leaves out the limited features sets the manifest flag FEATURE_LIMITED. */
        public static boolean isFeatureLimited(Context context) {
            return ConfigUtils.isSupported(context, "FEATURE_LIMITED");
        }
    }

    /** System info of each device read so far, by serial. */
    public HashMap<String, DEV_SystemInfo_JSON> systemInfos = new HashMap<>();

    public void setSystemInfo(String devId, DEV_SystemInfo_JSON info, int netType) {
        systemInfos.put(devId, info);
    }

    /** The current device as its system info tells it (its inputs are null until that is read). */
    public Device getDevice() {
        Device device = new Device();
        DEV_SystemInfo_JSON info = systemInfos.get(devId);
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
        return context instanceof android.app.Activity && ((android.app.Activity) context).isFinishing();
    }

    /** The device refused the login: its serial is kept among deviceErrors. */
    public void handleDeviceError(String devId) {
        deviceErrors.add(devId);
    }
}
