/*
 * Stand-in for the camera SDK's config JSON helper (com.lib.bean), written for this project on
 * fastjson. A device answers {"Name":full,"Ret":100,"SessionID":…,full:value}; value is an object,
 * or an array (read as a List of the class).
 */
package com.lib.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class HandleConfigData<T> {
    public Object obj;

    /** Reads the value under the reply's Name into cls; false on a failed Ret or no such value. */
    public boolean getDataObj(String json, Class<?> cls) {
        try {
            JSONObject reply = JSON.parseObject(json);
            if (reply == null || (reply.containsKey("Ret") && reply.getIntValue("Ret") != 100)) {
                return false;
            }
            Object value = reply.get(reply.getString("Name"));
            if (value instanceof JSONArray) {
                obj = ((JSONArray) value).toJavaList(cls);
            } else if (value instanceof JSONObject) {
                obj = ((JSONObject) value).toJavaObject(cls);
            } else {
                return false;
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    public T getObj() {
        return (T) obj;
    }

    /** {"Name":name,"SessionID":sessionId,name:obj} */
    public static String getSendData(String name, String sessionId, Object obj) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Name", name);
        data.put("SessionID", sessionId);
        data.put(name, obj);
        return JSON.toJSONString(data);
    }

    /** The name of a channel's config: name.[channel], or name itself for channel -1. */
    public static String getFullName(String name, int channel) {
        return channel >= 0 ? name + ".[" + channel + "]" : name;
    }

    /** "0x00000010" gives 16. */
    public static int getIntFromHex(String hex) {
        if (hex == null || hex.isEmpty()) {
            return 0;
        }
        return (int) Long.parseLong(hex.startsWith("0x") || hex.startsWith("0X") ? hex.substring(2) : hex, 16);
    }
}
