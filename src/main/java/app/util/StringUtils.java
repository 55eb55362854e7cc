/*
 * Stateless text helpers shared by the screens. They cover null-safe emptiness and equality
 * checks, English-locale date, size and number formatting, and parsing a device's alarm-accessory
 * JSON reply. They also map the phone's locale and alarm event codes to the names the device and
 * the SDK text table use, and build a record file's download path under the application's video
 * folder. Each method stands alone and keeps no state.
 */
package app.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.myeye.entity.RemoteDeviceInfo;

import com.lib.FunSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * String helpers shared by the screens.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static String formatDate(String pattern, Date date) {
        // A new SimpleDateFormat is made on every call because that class keeps mutable parse
        // state and must not be shared between threads; Locale.ENGLISH keeps digits and month
        // names the same on every phone.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /** Equal texts, two nulls included. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The 433 MHz accessories of a device's "Consumer.AddedAlarmDev" answer; none when it holds no list. */
    public static List<RemoteDeviceInfo> parseDeviceList(String json) {
        try {
            JSONObject reply = JSON.parseObject(json);
            // The reply's "Name" field says which key holds the array, so the list is read under
            // that key. For {"Name":"Consumer.AddedAlarmDev","Consumer.AddedAlarmDev":[...]} the
            // array under "Consumer.AddedAlarmDev" is read. A missing object, name or array gives
            // an empty list.
            JSONArray list = reply == null ? null : reply.getJSONArray(reply.getString("Name"));
            return list == null ? new ArrayList<RemoteDeviceInfo>() : list.toJavaList(RemoteDeviceInfo.class);
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    /** The phone's language as devices name it ("English", "German"; "SimpChinese", "TradChinese"). */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if ("zh".equals(locale.getLanguage())) {
            // Chinese is split by country: CN and SG give simplified, and any other country, such
            // as TW or HK, gives traditional.
            return "CN".equals(locale.getCountry()) || "SG".equals(locale.getCountry()) ? "SimpChinese" : "TradChinese";
        }
        // Other languages use their English display name, so a German locale gives "German"
        // whatever the phone's own language is.
        return locale.getDisplayLanguage(Locale.ENGLISH);
    }

    /** The shown name of an alarm event code: its text key, or the code itself when it has none. */
    public static String getEventName(String event) {
        if (event == null) {
            return "";
        }
        switch (event) {
            case "VideoMotion":
                return FunSDK.TS("Motion_Detect");
            case "VideoBlind":
                return FunSDK.TS("Video_Block");
            case "VideoLoss":
                return FunSDK.TS("Video_Loss");
            case "LocalAlarm":
                return FunSDK.TS("Local_Alarm");
            case "HumanDetect":
                return FunSDK.TS("Human_Detect");
            default:
                return FunSDK.TS(event);
        }
    }

    /** A cloud serial number (letters and digits), not an IP address or a domain name. */
    public static boolean isSerialNumber(String s) {
        // Only ASCII letters and digits pass. The dots of an IP address or a domain name fail, and
        // so does the empty string, because + needs at least one character.
        return s != null && s.matches("[0-9A-Za-z]+");
    }

    /** True when the whole input matches the regular expression. */
    public static boolean matches(String input, String regex) {
        return input != null && input.matches(regex);
    }

    /** Where a record file of the device downloads to: the download folder, dirPrefix, the file's name. */
    public static String getDownloadPath(String dirPrefix, com.lib.sdk.struct.H264_DVR_FILE_DATA file) {
        // The struct's name field is a byte array. Only the part after the last '/' is kept, so
        // "/a/b/rec.h264" gives "rec.h264". With no '/', lastIndexOf is -1 and the whole name
        // stays.
        String name = ByteUtils.bytesToString(file.st_2_fileName);
        return com.mobile.myeye.MyEyeApplication.videoPath + java.io.File.separator + dirPrefix
                + java.io.File.separator + name.substring(name.lastIndexOf('/') + 1);
    }

    /** A size in KB as "512KB" or "1.50MB". */
    public static String formatSize(int kiloBytes) {
        if (kiloBytes < 1024) {
            return kiloBytes + "KB";
        }
        // 1536 KB gives 1536 / 1024 = 1.5, printed as "1.50MB". Exactly 1024 already takes this
        // branch and prints "1.00MB".
        return String.format(Locale.ENGLISH, "%.2fMB", kiloBytes / 1024f);
    }

    /** Two digits: 7 gives "07". */
    public static String padZero(int value) {
        // Wider values keep all their digits, so 123 gives "123", and -5 gives "-5".
        return String.format(Locale.ENGLISH, "%02d", value);
    }
}
