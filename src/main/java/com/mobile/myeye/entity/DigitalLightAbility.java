/*
 * Reports which light features a channel offers; each flag is read from the parsed body and is
 * false when its key is absent.
 */
package com.mobile.myeye.entity;

/** A channel's light (NetUse.DigitalLightAbility): a white light, a double bulb, a music bulb. */
public class DigitalLightAbility extends JsonConfig {

    public DigitalLightAbility(String name) {
        super(name);
    }

    public boolean isSupportCameraWhiteLight() {
        return body.optBoolean("SupportCameraWhiteLight");
    }

    public boolean isSupportDoubleLightBulb() {
        return body.optBoolean("SupportDoubleLightBulb");
    }

    public boolean isSupportMusicLightBulb() {
        return body.optBoolean("SupportMusicLightBulb");
    }
}
