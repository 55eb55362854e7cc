/*
 * Stand-in for the camera SDK's ability-server request bean (com.lib.bean), written for this
 * project: which abilities of one device the app asks the server for.
 */
package com.lib.bean;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public class SysDevAbilityInfoBean {
    public String devId;

    public SysDevAbilityInfoBean(String devId) {
        this.devId = devId;
    }

    /** {"sn":devId,"app":package,"caps":[caps…]} */
    public String getSendJson(Context context, String... caps) {
        JSONObject json = new JSONObject();
        json.put("sn", devId);
        json.put("app", context.getPackageName());
        json.put("caps", caps);
        return json.toJSONString();
    }
}
