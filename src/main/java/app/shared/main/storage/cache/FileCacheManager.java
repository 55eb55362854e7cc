package app.shared.main.storage.cache;

import android.content.Context;

import java.io.File;

/**
 * The app's cache folder for files it keeps from devices.
 */
public class FileCacheManager {
    public static FileCacheManager instance;
    public Context context;

    public FileCacheManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FileCacheManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new FileCacheManager(context);
        }
        return instance;
    }

    /** The app's cache folder, ending in "/". */
    public String getCachePath() {
        return context.getCacheDir().getAbsolutePath() + File.separator;
    }
}
