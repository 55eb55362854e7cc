/*
 * Keeps a digital channel's encode settings, read and changed through EncodeConfigSimplify's main
 * and sub stream accessors unchanged.
 */
package com.mobile.myeye.entity;

/**
 * The encode settings of a recorder's digital channel (NetUse.DigitalEncode), in the same form as a
 * local channel's.
 */
public class DigitalEncodeConfig extends EncodeConfigSimplify {

    public DigitalEncodeConfig(String name) {
        super(name);
    }
}
