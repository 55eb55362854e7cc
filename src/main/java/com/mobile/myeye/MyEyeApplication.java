/*
 * The application stores itself in a static field at start. It creates the log, snapshot, video
 * and thumbnail folders and publishes their absolute paths in static fields that other code, such
 * as the record download path, reads. These statics stay null until onCreate runs. It also keeps a
 * list of added activities and one shared set of window layout parameters.
 */
package com.mobile.myeye;

import android.app.Activity;
import android.app.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the open screens and the app's folders, set up at start.
 */
public class MyEyeApplication extends Application {
    public static MyEyeApplication instance;
    public static String logDirectory;
    public static String imagePath;
    public static String videoPath;
    public static String thumbnailPath;
    public List<Activity> activities = new ArrayList<>();

    public static MyEyeApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        File root = getExternalFilesDir(null);
        // External app storage can be unavailable; the private internal folder is used in its
        // place.
        if (root == null) {
            root = getFilesDir();
        }
        // Only the log path ends with a separator, so a file name can be appended to it directly.
        // The other paths need File.separator added, as getDownloadPath does.
        logDirectory = folder(root, "log") + File.separator;
        imagePath = folder(root, "snapshot");
        videoPath = folder(root, "video");
        thumbnailPath = folder(root, "thumbnail");
    }

    public static String folder(File root, String name) {
        File dir = new File(root, name);
        // The mkdirs result is not checked. An existing folder is fine, and the path is returned
        // either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** The one set of window parameters that the floating window (PIPService) keeps using. */
    public android.view.WindowManager.LayoutParams layoutParams = new android.view.WindowManager.LayoutParams();

    public android.view.WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }
}
