package app.client.core;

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

    /** The account's devices (written by the device list). */
    public java.util.List<com.lib.sdk.struct.SDBDeviceInfo> devices = new java.util.ArrayList<>();

    public boolean containsDevice(String sn) {
        return getDeviceInfo(sn) != null;
    }

    /** The device with this serial, or null. */
    public com.lib.sdk.struct.SDBDeviceInfo getDeviceInfo(String sn) {
        for (com.lib.sdk.struct.SDBDeviceInfo info : devices) {
            if (app.util.ByteUtils.bytesToString(info.st_0_Devmac).equals(sn)) {
                return info;
            }
        }
        return null;
    }
}
