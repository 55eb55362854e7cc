/*
 * Stand-in for the camera SDK's alarm-server client (com.lib.Mps), written for this project: the
 * cloud's alarm (MPS) server is simulated from FunSDK's state.
 */
package com.lib;

import com.lib.sdk.struct.SDK_SYSTEM_TIME;

public class Mps {

    public static class MpsClient {
        public static int SearchAlarmInfo(int user, byte[] request, int seq) { return 0; }

        public static int SearchAlarmPic(int user, String fileName, byte[] request, int seq) { return 0; }

        public static int LinkDev(int user, String devId, String devUser, String devPwd, int seq) { return 0; }

        public static int UnlinkDev(int user, String devId, int seq) { return 0; }
    }

    /** A search of one device's alarms between two times. */
    public static class XPMS_SEARCH_ALARMINFO_REQ {
        public byte[] st_00_Uuid = new byte[100];
        public SDK_SYSTEM_TIME st_02_StarTime = new SDK_SYSTEM_TIME();
        public SDK_SYSTEM_TIME st_03_EndTime = new SDK_SYSTEM_TIME();
        /** -1: all channels. */
        public int st_04_Channel;
        public int st_05_AlarmType;
        /** At most this many, 0 or less: all. */
        public int st_06_Number;
        public int st_07_Index;
    }

    /** The picture of one alarm, by its ID. */
    public static class XPMS_SEARCH_ALARMPIC_REQ {
        public byte[] st_00_Uuid = new byte[100];
        public long st_01_ID;
        public byte[] st_02_Res = new byte[32];
    }
}
