/*
 * Gives tests read access to what the simulated SDK holds now: the account, a device by serial,
 * and one stored config of a device by its full name.
 */
package com.lib;

import com.alibaba.fastjson.JSONObject;

/** What the simulated account and devices hold now, for tests to check. */
public class TestState {

    public static JSONObject account() {
        return SdkState.account;
    }

    public static JSONObject device(String serial) {
        return SdkState.device(serial);
    }

    public static JSONObject config(String serial, String fullName) {
        return SdkState.part(SdkState.device(serial), "configs").getJSONObject(fullName);
    }
}
