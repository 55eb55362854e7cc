package app.client.core;

import com.lib.sdk.struct.SDBDeviceInfo;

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

    public static synchronized AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    /** The account's devices. */
    public List<SDBDeviceInfo> devices;
}
