package app.shared.base;

/**
 * Storage helpers shared by the screens.
 */
public class AppStorage {

    /** The serial as the lists show it. */
    public static String formatDeviceSn(String sn) {
        return sn;
    }
}
