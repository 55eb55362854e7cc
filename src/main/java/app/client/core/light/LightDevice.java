/*
 * Holds one live-view channel by serial and channel number. Its settings flag defaults to allowing
 * changes, and its panel slot stays null until setSettingView is called.
 */
package app.client.core.light;

import app.client.core.setting.BaseSettingView;

/** One channel shown on the live view, with the white-light panel made for it once its light is known. */
public class LightDevice {
    public String devId;
    public int channel;
    /** Non-zero: the user may change the channel's light settings, so a panel is made for it. */
    public int settingFlag = 1;
    /**
     * Null until a panel is made for this channel.
     */
    public BaseSettingView settingView;

    public LightDevice(String devId, int channel) {
        this.devId = devId;
        this.channel = channel;
    }

    public String getDevId() {
        return devId;
    }

    public int getChannel() {
        return channel;
    }

    public int getSettingFlag() {
        return settingFlag;
    }

    public void setSettingView(BaseSettingView settingView) {
        this.settingView = settingView;
    }
}
