package app.shared.base;

import app.util.StringUtils;

/**
 * Storage and input helpers shared by the screens.
 */
public class AppStorage {

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isEmail(String s) {
        return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** Digits only, 6 to 15 of them, with an optional leading "+". */
    public static boolean isPhoneNumber(String s) {
        return s != null && s.matches("\\+?\\d{6,15}");
    }
}
