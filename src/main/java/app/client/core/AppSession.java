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

    /** The account's devices. */
    public final java.util.List<com.lib.sdk.struct.SDBDeviceInfo> devices = new java.util.ArrayList<>();
    /** How the user logged in; 3 is a direct (local) login. */
    public int loginType;

    /** The device with that serial, null when the account has none. */
    public com.lib.sdk.struct.SDBDeviceInfo getDeviceInfo(String devId) {
        for (com.lib.sdk.struct.SDBDeviceInfo device : devices) {
            if (app.util.ByteUtils.bytesToString(device.st_0_Devmac).equals(devId)) {
                return device;
            }
        }
        return null;
    }

    /** The session holds the login information. */
    public AppSession getLoginInfo() {
        return this;
    }

    public int getLoginType() {
        return loginType;
    }

    public com.lib.sdk.struct.SDK_ChannelNameConfigAll parseChannelConfig(byte[] data) {
        return app.util.ByteUtils.fromBytes(new com.lib.sdk.struct.SDK_ChannelNameConfigAll(), data);
    }

    public int deviceStateUser = -1;

    /** Asks the SDK for every device's online state again; each answer (5009) updates its record. */
    public void updateDeviceList() {
        StringBuilder serials = new StringBuilder();
        for (com.lib.sdk.struct.SDBDeviceInfo device : devices) {
            serials.append(app.util.ByteUtils.bytesToString(device.st_0_Devmac)).append(';');
        }
        deviceStateUser = com.lib.FunSDK.GetId(deviceStateUser, new com.lib.IFunSDKResult() {
            @Override
            public int OnFunSDKResult(android.os.Message msg, com.lib.MsgContent ex) {
                com.lib.sdk.struct.SDBDeviceInfo device = getDeviceInfo(ex.str);
                if (msg.what == 5009 && device != null) {
                    device.isOnline = msg.arg1 == 1;
                }
                return 0;
            }
        });
        com.lib.FunSDK.SysGetDevState(deviceStateUser, serials.toString(), 0);
    }
}
