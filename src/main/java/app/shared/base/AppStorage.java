/*
 * Static helpers for the app's storage paths, the package name, how serials are shown, and checks
 * of email, phone and date text.
 */
package app.shared.base;

import android.content.Context;

import com.mobile.myeye.MyEyeApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's storage places and names.
 */
public class AppStorage {

    /** The folder of the thumbnails made from the SDK's own video files (set up at start). */
    public static String getThumbnailDir(Context context) {
        // The context is not used; the path comes from a static field of the application class.
        return MyEyeApplication.thumbnailPath;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The serial as the lists show it. */
    public static String formatDeviceSn(String sn) {
        return sn;
    }


    public static boolean isEmail(String s) {
        return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** Digits only, 6 to 15 of them, with an optional leading "+". */
    public static boolean isPhoneNumber(String s) {
        return s != null && s.matches("\\+?\\d{6,15}");
    }


    /** Reads s in the pattern; null when it does not fit. */
    public static Date parseDate(String s, String pattern) {
        try {
            // A new formatter on each call, since SimpleDateFormat is not thread-safe. parse needs
            // only a match at the start and ignores any trailing text.
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }
}
