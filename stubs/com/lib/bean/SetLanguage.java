/*
 * Stand-in for the camera SDK's "SetLanguage" command bean (com.lib.bean), written for this
 * project: the language the device answers in ("English").
 */
package com.lib.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class SetLanguage {
    @JSONField(name = "Language")
    private String language;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
