/*
 * Stand-in for the camera SDK's "MultiChannel" command bean (com.lib.bean), written for this
 * project: how many channels the device can put in one stream (0: none).
 */
package com.lib.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class MultiChannel {
    @JSONField(name = "MultiChannel")
    private int multiChannel;

    public int getMultiChannel() {
        return multiChannel;
    }

    public void setMultiChannel(int multiChannel) {
        this.multiChannel = multiChannel;
    }
}
