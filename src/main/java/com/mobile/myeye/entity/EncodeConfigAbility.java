/*
 * Reads encode abilities from the parsed reply, picking the current channel's entry from
 * per-channel lists and turning hex texts into numbers with JsonConfig.hex. onParse stores the
 * channel in index before parsing, so the getters give channel-specific answers only after a
 * parse. The two resolution masks always come from the first EncodeInfo or CombEncodeInfo entry,
 * whatever the channel.
 */
package com.mobile.myeye.entity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the device can encode (EncodeCapability): per channel, the main stream's resolutions, the
 * sub stream's resolutions allowed with each main resolution, and the encode power; the lists of
 * the device hold one entry per channel. Masks and power are hex texts.
 */
public class EncodeConfigAbility extends JsonConfig {
    /** The channel whose entries the getters read. */
    public int index;

    public EncodeConfigAbility(String name) {
        super(name);
    }

    @Override
    public int onParse(String json, int channel) {
        // A negative channel reads as 0, the same element JsonConfig.onParse takes from a list.
        index = Math.max(channel, 0);
        return super.onParse(json, channel);
    }

    public Object perChannel(String key) {
        JSONArray list = body.optJSONArray(key);
        // A key holding a single value is returned unchanged for every channel; an index past the
        // list's end gives null, which hex reads as 0.
        return list == null ? body.opt(key) : list.opt(index);
    }

    public long getImageSizePerChannel() {
        return hex(perChannel("ImageSizePerChannel"));
    }

    public long getMaxEncodePowerPerChannel() {
        return hex(perChannel("MaxEncodePowerPerChannel"));
    }

    /** The main stream's resolution mask. */
    public long getResolutionMask() {
        return firstMask("EncodeInfo");
    }

    /** The sub stream's resolution mask for any main resolution. */
    public long getComb_ResolutionMask() {
        return firstMask("CombEncodeInfo");
    }

    public long firstMask(String key) {
        JSONArray list = body.optJSONArray(key);
        JSONObject first = list == null ? null : list.optJSONObject(0);
        return first == null ? 0 : hex(first.opt("ResolutionMask"));
    }

    /** The sub stream's resolution mask by main resolution index, as hex texts. */
    public JSONArray getExImageSizePerChannelEx() {
        Object entry = perChannel("ExImageSizePerChannelEx");
        return entry instanceof JSONArray ? (JSONArray) entry : null;
    }
}
