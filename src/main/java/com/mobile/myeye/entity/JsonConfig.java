/*
 * Parses a device's JSON reply for one named config, keeps the whole value it came in, and wraps
 * that value again for saving. onParse sets fullName, value and body together, and body is the
 * same object as value or one of its elements, so edits that subclasses make to body reach
 * getSendMsg. Subclasses read and write fields through part, put, hex and toHex.
 */
package com.mobile.myeye.entity;

import core.mobile.app.config.AlarmConfigHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A device config as the device sends it, kept whole so a save sends back every field. The reply
 * holds it under its full name (name.[channel] for one channel's); a whole-device config may be a
 * list with one object per channel, of which onParse takes the channel's.
 */
public class JsonConfig implements AlarmConfigHolder.SendableConfig {
    public String name;
    /** The name the device answered under, for example Camera.Param.[0]. */
    public String fullName;
    /** What the device sent under fullName: an object, or a list of them. */
    public Object value;
    /** The object of the parsed channel. */
    public JSONObject body = new JSONObject();

    /**
     * Until a parse succeeds, fullName equals name and value stays null.
     */
    public JsonConfig(String name) {
        this.name = name;
        this.fullName = name;
    }

    public int onParse(String json) {
        return onParse(json, 0);
    }

    /** Reads the device's reply. Returns its Ret (100 = ok), or -1 when it holds no config of this name. */
    public int onParse(String json, int channel) {
        try {
            // Null is parsed as empty text, which org.json rejects with a JSONException, so the
            // call returns -1.
            JSONObject root = new JSONObject(json == null ? "" : json);
            String replyName = root.optString("Name");
            Object found = root.opt(replyName);
            // For a list, the channel's element is taken, with negative channels reading element
            // 0; an index past the end leaves object null.
            JSONObject object = found instanceof JSONArray ? ((JSONArray) found).optJSONObject(Math.max(channel, 0))
                    : root.optJSONObject(replyName);
            int ret = root.optInt("Ret", -1);
            // A reply under another name, or with no object, leaves the earlier state untouched.
            // An ok Ret is then turned into -1 so callers see the miss, while a device error code
            // passes through. The prefix test lets the name Camera.Param accept Camera.Param.[0].
            if (!replyName.startsWith(name) || object == null) {
                return ret == 100 ? -1 : ret;
            }
            fullName = replyName;
            value = found;
            body = object;
            return ret;
        } catch (JSONException e) {
            return -1;
        }
    }

    @Override
    public String getSendMsg() {
        JSONObject root = new JSONObject();
        put(root, "Name", fullName);
        put(root, "SessionID", "0x00000001");
        put(root, fullName, value);
        return root.toString();
    }

    /** The object under key, made empty when absent. */
    public static JSONObject part(JSONObject owner, String key) {
        JSONObject object = owner.optJSONObject(key);
        if (object == null) {
            object = new JSONObject();
            put(owner, key, object);
        }
        return object;
    }

    public static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A hex text such as "0x00004800" (or a plain number) as its value; 0 when absent. */
    public static long hex(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String text = value == null ? "" : value.toString().trim();
        if (text.startsWith("0x") || text.startsWith("0X")) {
            text = text.substring(2);
        }
        // Text without the prefix is still read as hex, so "10" gives 16.
        return text.isEmpty() ? 0 : Long.parseLong(text, 16);
    }

    public static String toHex(long value) {
        return String.format("0x%08X", value);
    }
}
