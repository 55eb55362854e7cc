/*
 * Stand-in for the camera SDK's device record (com.lib.sdk.struct), written for this project:
 * the st_* fields are the SDK's bytes (app.util.ByteUtils), the others are kept by the app.
 */
package com.lib.sdk.struct;

import app.util.ByteUtils;

import java.io.Serializable;

public class SDBDeviceInfo implements Serializable {
    /** The serial number. */
    public byte[] st_0_Devmac = new byte[64];
    public byte[] st_1_Devname = new byte[128];
    public byte[] st_2_Devip = new byte[64];
    public byte[] st_4_loginName = new byte[16];
    public byte[] st_5_loginPsw = new byte[16];
    public int st_6_nDMZTcpPort;
    public int st_7_nType;
    public int st_8_nID;

    public boolean isOnline;
    public boolean SupportIPCTalk;
    public boolean isSupportPeaInHumanPeds;
    public SDK_ChannelNameConfigAll channel;

    public String getDeviceName() {
        return ByteUtils.bytesToString(st_1_Devname);
    }

    public SDK_ChannelNameConfigAll getChannel() {
        return channel;
    }

    public void setChannel(SDK_ChannelNameConfigAll channel) {
        this.channel = channel;
    }
}
