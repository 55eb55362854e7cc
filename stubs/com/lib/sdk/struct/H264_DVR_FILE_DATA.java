/*
 * Stand-in for the camera SDK's record-file struct (com.lib.sdk.struct), written for this project:
 * the st_* fields are the SDK's bytes, the others are the app's download state.
 */
package com.lib.sdk.struct;

public class H264_DVR_FILE_DATA {
    public int st_0_ch;
    /** KB. */
    public int st_1_size;
    public byte[] st_2_fileName = new byte[108];
    public SDK_SYSTEM_TIME st_3_beginTime = new SDK_SYSTEM_TIME();
    public SDK_SYSTEM_TIME st_4_endTime = new SDK_SYSTEM_TIME();

    public boolean isChecked;
    public int downloadType;
    public float currentPos;
}
