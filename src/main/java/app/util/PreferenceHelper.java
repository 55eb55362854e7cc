/*
 * Wraps one private SharedPreferences file, "app_preferences", behind typed getters and putters,
 * and getInstance hands out one shared helper tied to the application context. Reads return the
 * given default when the key is missing. Writes go through apply, so a value can be read back at
 * once while the disk write finishes later in the background.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file.
 */
public class PreferenceHelper {
    public static final String FILE_NAME = "app_preferences";
    public static PreferenceHelper instance;
    public SharedPreferences preferences;
    public Context context;

    public PreferenceHelper(Context context) {
        // The application context, not the caller's activity, is kept, so the shared instance
        // holds no screen alive; getInstance compares its argument's application against this
        // field.
        this.context = context.getApplicationContext();
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads that both find no instance cannot each build and publish a
     * helper.
     */
    public static synchronized PreferenceHelper getInstance(Context context) {
        // A new application (as each test has) gets its own helper.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
