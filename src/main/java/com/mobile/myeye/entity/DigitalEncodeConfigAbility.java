/*
 * Parses a digital channel's encode abilities with EncodeConfigAbility's readers, but always reads
 * the first entry of each list.
 */
package com.mobile.myeye.entity;

/**
 * What a recorder's digital channel can encode (NetUse.DigitalAbility), in the form of
 * EncodeCapability; the device answers for that one channel, so each list holds one entry. Encoding
 * can be off for the channel (EncodeEnable).
 */
public class DigitalEncodeConfigAbility extends EncodeConfigAbility {

    public DigitalEncodeConfigAbility(String name) {
        super(name);
    }

    @Override
    public int onParse(String json, int channel) {
        int ret = super.onParse(json, channel);
        // super set index to the requested channel; resetting it to 0 makes perChannel read the
        // single entry, since with channel 3 list.opt(3) would be null and hex would give 0.
        index = 0;
        return ret;
    }

    public boolean isEncodeEnable() {
        return body.optBoolean("EncodeEnable");
    }
}
