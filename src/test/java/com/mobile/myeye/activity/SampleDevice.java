/*
 * Shared fixture for the activity tests. It reads a sample state from a JSON file and loads it
 * into the SDK's in-memory state. It points the session at the camera with serial SN on channel 0,
 * and it reads a config back the way the device answers it now. Tests call load before building an
 * activity and idle after each action.
 */
package com.mobile.myeye.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.client.core.AppSession;
import app.util.ByteUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.bean.HandleConfigData;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The sample state's camera as the current device, and its configs as the device answers them. */
public class SampleDevice {
    public static final String SN = "9b2c4e6f8a0d1357";

    /**
     * The file is parsed again on every call, so a test can edit the returned object without
     * affecting other tests.
     */
    public static JSONObject state() throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/sample-state.json")), "UTF-8"));
    }

    public static JSONObject device(JSONObject state) {
        // Tests edit this device object in place and then pass the whole state to load.
        return state.getJSONArray("devices").getJSONObject(0);
    }

    public static void load(JSONObject state) {
        FunSDK.loadState(state.toJSONString());
        AppSession.getInstance().devId = SN;
        AppSession.getInstance().channel = 0;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's config (name.[channel]) as it answers it now. */
    public static JSONObject config(String name, int channel) {
        final JSONObject[] value = new JSONObject[1];
        int handle = FunSDK.GetId(-1, (msg, ex) -> {
            // The reply is keyed by the full config name built from name and channel, so only that
            // entry is kept.
            value[0] = JSON.parseObject(ByteUtils.bytesToString(ex.pData)).getJSONObject(HandleConfigData.getFullName(name, channel));
            return 0;
        });
        // The callback runs only when the main looper is idled, so idle must come before the
        // handle is released and the value is read; without it value[0] would still be null.
        FunSDK.DevGetConfigByJson(handle, SN, name, 4096, channel, 5000, 0);
        idle();
        FunSDK.UnRegUser(handle);
        return value[0];
    }
}
