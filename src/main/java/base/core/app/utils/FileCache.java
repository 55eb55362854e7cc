/*
 * Saves and loads single objects as files in the app's private files folder, using Java object
 * streams. The object must be Serializable, and the reader must cast to the type that was written.
 * Failures are printed and swallowed: a failed read gives null, and a failed write can leave the
 * file empty or partial, because opening the output stream truncates it.
 */
package base.core.app.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Objects kept in the app's private files, written with Java serialization.
 */
public class FileCache {

    public static boolean exists(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).exists();
    }

    /** Null when the file is absent or cannot be read. */
    public static Object readObject(Context context, String fileName) {
        // Checking first means a missing file returns null quietly, without an exception stack
        // trace.
        if (!exists(context, fileName)) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(context.getFilesDir(), fileName)))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void writeObject(Context context, Object object, String fileName) {
        // try-with-resources closes both streams even when writeObject throws.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), fileName)))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
