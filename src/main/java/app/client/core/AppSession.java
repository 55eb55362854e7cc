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
}
