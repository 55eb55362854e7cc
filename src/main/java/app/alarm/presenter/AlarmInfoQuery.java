/*
 * Queries the alarm records of one device over the past week and keeps them, newest first, for
 * callers to read. The caller sets the serial with setSerialNo, then calls queryAlarms, which
 * sends a search request under sdkId. The reply arrives in OnFunSDKResult, which rebuilds the
 * alarms list from packed JSON strings and reports success or failure through the BooleanCallback.
 * The same list object is reused across replies, so getAlarms reflects only the latest reply.
 */
package app.alarm.presenter;

import android.os.Message;

import app.alarm.callback.BooleanCallback;

import app.util.ByteUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.mobile.myeye.entity.AlarmInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AlarmInfoQuery implements IFunSDKResult {

    /**
     * May be null; every call to it is guarded.
     */
    public BooleanCallback listener;
    public int sdkId;
    public String serialNo;
    public List<AlarmInfo> alarms;

    public AlarmInfoQuery(BooleanCallback listener) {
        this.listener = listener;
        // Passes this object to FunSDK.GetId together with the current sdkId (0 on first use); the
        // returned id is the one queryAlarms sends its request with.
        sdkId = FunSDK.GetId(sdkId, this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 6004:
                // For result 6004 only a negative arg1 is acted on, as a failure; a non-negative
                // one is ignored.
                if (msg.arg1 < 0) {
                    if (listener != null) {
                        listener.onResult(false);
                    }
                }
                break;
            case 6003:
                // The list is emptied before the result is checked, so after a failed 6003 reply
                // getAlarms returns an empty list rather than the previous records.
                if (alarms != null) {
                    alarms.clear();
                } else {
                    alarms = new ArrayList<>();
                }
                if (msg.arg1 < 0) {
                    if (listener != null) {
                        listener.onResult(false);
                    }
                } else {
                    // arg3 is the number of packed strings and pData holds their bytes.
                    parseAlarms(msgContent.arg3, msgContent.pData);
                    if (listener != null) {
                        listener.onResult(true);
                    }
                }
                break;
        }
        // Every result, handled or not, returns 0.
        return 0;
    }

    /**
     * count is the number of strings packed back to back in data. After each read, next[0] holds the
     * offset where the next string starts.
     */
    public final void parseAlarms(int count, byte[] data) {
        // Each read starts where the previous one ended; if the first string ends at byte 40,
        // next[0] becomes 40 and the second read starts there. alarms must already be non-null;
        // OnFunSDKResult ensures that before calling.
        int offset = 0;
        int[] next = new int[]{0};
        for (int i = 0; i < count; i++) {
            String jsonStr = ByteUtils.readString(data, offset, next);
            offset = next[0];
            AlarmInfo info = new AlarmInfo();
            info.onParse(jsonStr);
            alarms.add(info);
        }
        // Compares p2 with p1 so that the later start time sorts first: start times A < B give the
        // order B, A.
        Collections.sort(alarms, new Comparator<AlarmInfo>() {
            @Override
            public int compare(AlarmInfo p1, AlarmInfo p2) {
                return p2.getStartTime().compareTo(p1.getStartTime());
            }
        });
    }

    public List<AlarmInfo> getAlarms() {
        return alarms;
    }

    public String getSerialNo() {
        return serialNo;
    }

    /**
     * The range runs from 00:00:00 seven days before date to 23:59:59 on date itself. Calendar
     * handles month and year rollover, so the 3rd of a month after a 30-day month starts on the
     * 26th of that earlier month.
     */
    public final void setQueryRange(XPMS_SEARCH_ALARMINFO_REQ st, Date date) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, -7);
        st.st_02_StarTime.st_0_year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to get 1 to 12.
        st.st_02_StarTime.st_1_month = cal.get(Calendar.MONTH) + 1;
        st.st_02_StarTime.st_2_day = cal.get(Calendar.DAY_OF_MONTH);
        st.st_02_StarTime.st_4_hour = 0;
        st.st_02_StarTime.st_5_minute = 0;
        st.st_02_StarTime.st_6_second = 0;

        // Adding seven days back returns to the day of date for the end of the range.
        cal.add(Calendar.DAY_OF_MONTH, +7);
        st.st_03_EndTime.st_0_year = cal.get(Calendar.YEAR);
        st.st_03_EndTime.st_1_month = cal.get(Calendar.MONTH) + 1;
        st.st_03_EndTime.st_2_day = cal.get(Calendar.DAY_OF_MONTH);
        st.st_03_EndTime.st_4_hour = 23;
        st.st_03_EndTime.st_5_minute = 59;
        st.st_03_EndTime.st_6_second = 59;
        st.st_04_Channel = -1;
    }

    public boolean isAlarmListEmpty() {
        // Null before the first 6003 reply counts as empty.
        if (alarms == null) {
            return true;
        }
        return alarms.isEmpty();
    }

    public void queryAlarms() {
        XPMS_SEARCH_ALARMINFO_REQ st = new XPMS_SEARCH_ALARMINFO_REQ();
        // serialNo must be set first; the range is anchored at the current time.
        ByteUtils.writeString(st.st_00_Uuid, serialNo);
        setQueryRange(st, Calendar.getInstance().getTime());
        st.st_06_Number = 0;
        // Returns at once; the records arrive later in OnFunSDKResult.
        MpsClient.SearchAlarmInfo(sdkId, ByteUtils.toBytes(st), 0);
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }
}
