/*
 * Stand-in for what the camera SDK reaches, written for this project: the cloud account (account,
 * alarm and capability servers) and the cameras and recorders, simulated on this machine as one
 * JSON state. It starts from the file named by the system property funsdk.state (none: an empty
 * account) and changes only through the SDK's own calls. The format is in README.md.
 */
package com.lib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

final class SdkState {
    // Error codes (arg1) that the state produces.
    /** Wrong device password. */
    static final int WRONG_PASSWORD = -11301;
    /** No such user: on the device, or not the account's user. */
    static final int NO_USER = -11302;
    /** No such config, command, record or accessory on the device. */
    static final int NOT_FOUND = -11406;
    /** The device refused the request; pData carries its Ret. */
    static final int REFUSED = -11400;
    /** No device answers under this serial: unknown or offline. */
    static final int NO_DEVICE = -10005;
    /** WeChat alarm push is not on for the device. */
    static final int WX_NOT_LINKED = -604600;
    /** The serial is already in the account. */
    static final int ALREADY_ADDED = -604101;
    /** The serial is not in the account. */
    static final int NOT_IN_ACCOUNT = -604102;
    /** The verify code is not the one the server sent. */
    static final int WRONG_CODE = -604012;
    /** No verify code was sent to this address. */
    static final int CODE_NOT_SENT = -604013;

    /** user, password, email, phone, code, codeSentTo, bound, alarmLinks, wxAlarm. */
    static JSONObject account = new JSONObject();
    /** One object per device: see README.md. */
    static JSONArray devices = new JSONArray();
    /**
     * Serial to the {user, password} the SDK logs in with: at load each device's own, then as
     * DevSetLocalPwd sets them; without one, admin and no password.
     */
    static final Map<String, String[]> localLogins = new HashMap<>();

    static {
        loadFile(System.getProperty("funsdk.state"));
    }

    static synchronized void load(String json) {
        JSONObject state = json == null || json.trim().isEmpty() ? new JSONObject() : JSON.parseObject(json);
        account = state.containsKey("account") ? state.getJSONObject("account") : new JSONObject();
        devices = state.containsKey("devices") ? state.getJSONArray("devices") : new JSONArray();
        localLogins.clear();
        for (int i = 0; i < devices.size(); i++) {
            JSONObject device = devices.getJSONObject(i);
            localLogins.put(device.getString("sn"), new String[]{device.getString("user"), device.getString("password")});
        }
    }

    static void loadFile(String path) {
        Path file = path == null || path.isEmpty() ? null : Paths.get(path);
        try {
            load(file != null && Files.isRegularFile(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject device(String serial) {
        for (int i = 0; i < devices.size(); i++) {
            JSONObject device = devices.getJSONObject(i);
            if (device.getString("sn").equals(serial)) {
                return device;
            }
        }
        return null;
    }

    /** The device's object or array under key, made empty when absent. */
    static JSONObject part(JSONObject owner, String key) {
        if (!owner.containsKey(key)) {
            owner.put(key, new JSONObject());
        }
        return owner.getJSONObject(key);
    }

    static JSONArray list(JSONObject owner, String key) {
        if (!owner.containsKey(key)) {
            owner.put(key, new JSONArray());
        }
        return owner.getJSONArray(key);
    }

    static boolean added(JSONObject device) {
        return device != null && !Boolean.FALSE.equals(device.getBoolean("added"));
    }

    /**
     * 0 when the device answers and, for a login, knows the user and the password (those given,
     * else the SDK's local login for it); else the error code.
     */
    static int reach(String serial, boolean login, String user, String password) {
        JSONObject device = device(serial);
        if (device == null || Boolean.FALSE.equals(device.getBoolean("online"))) {
            return NO_DEVICE;
        }
        if (!login) {
            return 0;
        }
        if (user == null || user.isEmpty()) {
            String[] local = localLogins.getOrDefault(serial, new String[]{"admin", ""});
            user = local[0];
            password = local[1];
        }
        if (!Objects.equals(user, device.getString("user"))) {
            return NO_USER;
        }
        return Objects.equals(nonNull(password), nonNull(device.getString("password"))) ? 0 : WRONG_PASSWORD;
    }

    /** Puts the device in, or takes it out of, the account's list under key; NO_DEVICE for an unknown serial. */
    static int link(String key, String serial, boolean on) {
        if (device(serial) == null) {
            return NO_DEVICE;
        }
        JSONArray links = list(account, key);
        links.remove(serial);
        if (on) {
            links.add(serial);
        }
        return 0;
    }

    static String nonNull(String text) {
        return text == null ? "" : text;
    }

    /** The device's JSON answer: {"Name":name,"Ret":ret,"SessionID":…,name:value}. */
    static byte[] answer(String name, int ret, Object value, int user) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Name", name);
        answer.put("Ret", ret);
        answer.put("SessionID", String.format("0x%08X", user));
        if (value != null) {
            answer.put(name, value);
        }
        return JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
    }

    /** The value under the request's Name, or null. */
    static Object requestValue(String json) {
        try {
            JSONObject request = JSON.parseObject(json);
            return request == null ? null : request.get(request.getString("Name"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * A device command's answer from the device's "commands": "A@B" answers B of command A; a
     * command sent with a value keeps it as its new answer. Null: the device has no such command.
     */
    static Object command(JSONObject device, String name, String input) {
        JSONObject commands = part(device, "commands");
        int at = name.indexOf('@');
        if (at > 0) {
            JSONObject whole = commands.getJSONObject(name.substring(0, at));
            return whole == null ? null : whole.get(name.substring(at + 1));
        }
        if (!commands.containsKey(name)) {
            return null;
        }
        Object value = input == null ? null : requestValue(input);
        if (value != null) {
            commands.put(name, value);
        }
        return commands.get(name);
    }
}
