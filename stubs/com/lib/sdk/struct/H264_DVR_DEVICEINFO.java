/* Stand-in for the camera SDK's device-information struct (com.lib.sdk.struct), written for this project. */
package com.lib.sdk.struct;

public class H264_DVR_DEVICEINFO {
    public byte[] st_0_sSoftWareVersion = new byte[64];
    public byte[] st_1_sHardWareVersion = new byte[64];
    public SDK_SYSTEM_TIME st_3_tmBuildTime = new SDK_SYSTEM_TIME();
    public byte[] st_4_sSerialNumber = new byte[64];
    public int st_5_byChnNum;
}
