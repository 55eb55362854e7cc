package app.shared.base;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Storage and format helpers shared by the screens.
 */
public class AppStorage {

    /** Reads s in the pattern; null when it does not fit. */
    public static Date parseDate(String s, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }
}
