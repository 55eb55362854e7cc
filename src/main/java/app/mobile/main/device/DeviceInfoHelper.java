/*
 * A lazily created singleton. The context given to getInstance is not kept, and each getDeviceId
 * call reads the id again from the system settings.
 */
package app.mobile.main.device;

import android.content.Context;
import android.provider.Settings;

/**
 * Facts about the phone the app runs on.
 */
public class DeviceInfoHelper {
    public static DeviceInfoHelper instance;

    public static synchronized DeviceInfoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoHelper();
        }
        return instance;
    }

    /** The phone's id (ANDROID_ID), sent with binding requests. */
    public String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
