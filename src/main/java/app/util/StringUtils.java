package app.util;

import com.lib.FunSDK;

import java.text.SimpleDateFormat;
import java.util.Date;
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
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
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
}
