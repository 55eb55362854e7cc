/*
 * Reads SmartH264 inside EncodeFunction; part adds an empty EncodeFunction when it is absent, so
 * the answer is then false.
 */
package com.mobile.myeye.entity;

/** The device's functions (SystemFunction); read here for its encode functions. */
public class SystemFunctionAbility extends JsonConfig {

    public SystemFunctionAbility(String name) {
        super(name);
    }

    public boolean getSmartH264() {
        return part(body, "EncodeFunction").optBoolean("SmartH264");
    }
}
