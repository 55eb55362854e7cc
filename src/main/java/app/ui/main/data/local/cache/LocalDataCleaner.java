/*
 * A lazily created instance per application context; clearData wipes the shared preferences and
 * then empties the cache folder recursively.
 */
package app.ui.main.data.local.cache;

import android.content.Context;

import app.util.PreferenceHelper;

import java.io.File;

/**
 * Clears what the app keeps on the phone for the account: its preferences and its cache files.
 */
public class LocalDataCleaner {
    public static LocalDataCleaner instance;
    public Context context;

    public static synchronized LocalDataCleaner getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LocalDataCleaner();
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void clearData() {
        // commit writes synchronously, before any cache file is removed.
        PreferenceHelper.getInstance(context).preferences.edit().clear().commit();
        deleteContents(context.getCacheDir());
    }

    public static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        // listFiles gives null for a plain file or an unreadable folder, which ends the recursion.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A folder is emptied before it is deleted, since File.delete fails on a non-empty
            // folder. Failures are not reported, and the cache folder itself is kept.
            deleteContents(file);
            file.delete();
        }
    }
}
