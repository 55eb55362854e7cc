/*
 * A thin wrapper that sends messages to android.util.Log at debug level.
 */
package app.util;

import android.util.Log;

/**
 * The app's debug log.
 */
public class AppLog {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
