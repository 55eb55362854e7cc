package app.shared.main.storage.cache;

import android.content.Context;

import androidx.core.content.FileProvider;

import app.shared.base.AppStorage;

import java.io.File;

/**
 * The app's media files as other apps reach them.
 */
public class FileCacheManager {

    /**
     * The content Uri of a media file of the app. From Android 10 the app's own folders are not in
     * MediaStore, so the link is the app's FileProvider's.
     */
    public static String getMediaUri(Context context, String path) {
        return FileProvider.getUriForFile(context, AppStorage.getPackageName(context) + ".fileprovider", new File(path)).toString();
    }
}
