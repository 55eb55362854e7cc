/*
 * Stand-in for the camera SDK's alarm-server client (com.lib.Mps), written for this project: the
 * cloud's alarm (MPS) server is simulated from FunSDK's state.
 */
package com.lib;

import app.util.ByteUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public class Mps {

    public static class MpsClient {
        /**
         * 6003: the device's "alarms" between the request's times, on its channel (-1: all), at
         * most its Number (0 or less: all): arg3 the count, pData the records as NUL-terminated
         * JSON texts back to back, str the serial.
         */
        public static synchronized int SearchAlarmInfo(int user, byte[] request, int seq) {
            XPMS_SEARCH_ALARMINFO_REQ search = ByteUtils.fromBytes(new XPMS_SEARCH_ALARMINFO_REQ(), request);
            String serial = ByteUtils.bytesToString(search.st_00_Uuid);
            JSONObject device = SdkState.device(serial);
            String start = text(search.st_02_StarTime);
            String end = text(search.st_03_EndTime);
            ByteArrayOutputStream records = new ByteArrayOutputStream();
            int count = 0;
            for (Object item : device == null ? new JSONArray() : SdkState.list(device, "alarms")) {
                JSONObject alarm = (JSONObject) item;
                String time = alarm.getString("StartTime");
                if (time.compareTo(start) >= 0 && time.compareTo(end) <= 0
                        && (search.st_04_Channel < 0 || search.st_04_Channel == alarm.getIntValue("Channel"))
                        && (search.st_06_Number <= 0 || count < search.st_06_Number)) {
                    byte[] record = alarm.toJSONString().getBytes(StandardCharsets.UTF_8);
                    records.write(record, 0, record.length);
                    records.write(0);
                    count++;
                }
            }
            FunSDK.send(user, 6003, device == null ? SdkState.NO_DEVICE : 0, 0, serial, records.toByteArray(), seq, count);
            return 0;
        }

        /**
         * 6004: the picture of the alarm with the request's ID (one with a PicSize above 0), written
         * to fileName as a plain placeholder (pictures are not fetched); str is fileName.
         */
        public static synchronized int SearchAlarmPic(int user, String fileName, byte[] request, int seq) {
            XPMS_SEARCH_ALARMPIC_REQ search = ByteUtils.fromBytes(new XPMS_SEARCH_ALARMPIC_REQ(), request);
            JSONObject device = SdkState.device(ByteUtils.bytesToString(search.st_00_Uuid));
            int result = device == null ? SdkState.NO_DEVICE : SdkState.NOT_FOUND;
            for (Object item : device == null ? new JSONArray() : SdkState.list(device, "alarms")) {
                JSONObject alarm = (JSONObject) item;
                if (alarm.getLongValue("ID") == search.st_01_ID && alarm.getIntValue("PicSize") > 0
                        && FunSDK.writePicture(fileName)) {
                    result = 0;
                }
            }
            FunSDK.send(user, 6004, result, 0, fileName, null, seq, 0);
            return 0;
        }

        /** 6000: the device's alarms are pushed to the account (account "alarmLinks"), given its login. */
        public static synchronized int LinkDev(int user, String devId, String devUser, String devPwd, int seq) {
            JSONObject device = SdkState.device(devId);
            int result = device == null ? SdkState.NO_DEVICE
                    : !Objects.equals(devUser, device.getString("user")) ? SdkState.NO_USER
                    : !SdkState.nonNull(devPwd).equals(SdkState.nonNull(device.getString("password"))) ? SdkState.WRONG_PASSWORD
                    : SdkState.link("alarmLinks", devId, true);
            FunSDK.send(user, 6000, result, 0, devId, null, seq, 0);
            return 0;
        }

        /** 6001: no more pushes of the device's alarms. */
        public static synchronized int UnlinkDev(int user, String devId, int seq) {
            FunSDK.send(user, 6001, SdkState.link("alarmLinks", devId, false), 0, devId, null, seq, 0);
            return 0;
        }

        /** "yyyy-MM-dd HH:mm:ss", the form of an alarm's StartTime. */
        static String text(SDK_SYSTEM_TIME time) {
            return String.format("%04d-%02d-%02d %02d:%02d:%02d", time.st_0_year, time.st_1_month, time.st_2_day,
                    time.st_4_hour, time.st_5_minute, time.st_6_second);
        }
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
