package app.client.core;

import android.content.Context;

import app.util.ConfigUtils;
import app.util.PreferenceHelper;

import com.mobile.myeye.MyEyeApplication;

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
}
