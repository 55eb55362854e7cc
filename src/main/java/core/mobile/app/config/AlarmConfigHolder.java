package core.mobile.app.config;

import app.client.core.AppSession;

/**
 * One device config of a settings page: its name, the object that holds its values, and the
 * channel it is read and saved for (the session's channel unless set; -1 means the whole device).
 */
public class AlarmConfigHolder<T> {
    public String name;
    public T config;
    public int channel = AppSession.getInstance().channel;

    public AlarmConfigHolder(String name, T config) {
        this.name = name;
        this.config = config;
    }

    /** The JSON the device takes for this config, written by the config itself. */
    public String getSendMsg() {
        return ((SendableConfig) config).getSendMsg();
    }

    /** A config that writes its own JSON for the device. */
    public interface SendableConfig {
        String getSendMsg();
    }

    /** The list a config that the device answers as a list is read into (none: null). */
    public java.util.List list;

    public AlarmConfigHolder(String name, T config, java.util.List list) {
        this(name, config);
        this.list = list;
    }
}
