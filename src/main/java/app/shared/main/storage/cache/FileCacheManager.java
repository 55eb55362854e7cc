/*
 * Keeps one manager per application context and turns app file paths into content Uris through the
 * app's FileProvider, so other apps can open them. It also gives the cache folder path as a prefix
 * for file names.
 */
package app.shared.main.storage.cache;

import android.content.Context;

import androidx.core.content.FileProvider;

import app.shared.base.AppStorage;

import java.io.File;

/**
 * The app's media files as other apps reach them, and the cache folder for files it keeps from
 * devices.
 */
public class FileCacheManager {
    public static FileCacheManager instance;
    public Context context;

    public FileCacheManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FileCacheManager getInstance(Context context) {
        // A caller with a different application context gets a new instance, which replaces the
        // shared one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new FileCacheManager(context);
        }
        return instance;
    }

    /**
     * The content Uri of a media file of the app. From Android 10 the app's own folders are not in
     * MediaStore, so the link is the app's FileProvider's.
     */
    public static String getMediaUri(Context context, String path) {
        // The authority is the package name plus ".fileprovider"; FileProvider throws
        // IllegalArgumentException for a path outside its configured roots.
        return FileProvider.getUriForFile(context, AppStorage.getPackageName(context) + ".fileprovider", new File(path)).toString();
    }

    /** The app's cache folder, ending in "/". */
    public String getCachePath() {
        return context.getCacheDir().getAbsolutePath() + File.separator;
    }
}
