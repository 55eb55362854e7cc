/*
 * Reads and sets the SmartH264 switch directly in the parsed body, so a later send carries the
 * change.
 */
package com.mobile.myeye.entity;

/** A channel's smart H.264 switch (AVEnc.SmartH264). */
public class H264Config extends JsonConfig {

    public H264Config(String name) {
        super(name);
    }

    public boolean getSmartH264() {
        return body.optBoolean("SmartH264");
    }

    public void setSmartH264(boolean enable) {
        put(body, "SmartH264", enable);
    }
}
