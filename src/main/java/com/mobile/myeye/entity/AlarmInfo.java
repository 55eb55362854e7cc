/*
 * Holds one alarm record, filled by onParse from a JSON object with the keys ID, StartTime,
 * Channel, Event, PicSize and VideoInfo.
 */
package com.mobile.myeye.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * One alarm record of the alarm server, parsed from its JSON.
 */
public class AlarmInfo {
    public long id;
    public String startTime;
    public int channel;
    public String event;
    public int picSize;
    public boolean videoInfo;

    /**
     * Returns false when parsing throws; fields set before the failure keep their new values. A
     * missing key leaves 0, false or null.
     */
    public boolean onParse(String json) {
        try {
            JSONObject obj = JSON.parseObject(json);
            id = obj.getLongValue("ID");
            startTime = obj.getString("StartTime");
            channel = obj.getIntValue("Channel");
            event = obj.getString("Event");
            picSize = obj.getIntValue("PicSize");
            videoInfo = obj.getBooleanValue("VideoInfo");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public long getId() {
        return id;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getChannel() {
        return channel;
    }

    public String getEvent() {
        return event;
    }

    public int getPicSize() {
        return picSize;
    }

    public boolean isVideoInfo() {
        return videoInfo;
    }
}
