/*
 * Small static helpers for reading a file's size and writing a byte array to a path.
 */
package app.shared.main.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtil {

    /** The size in bytes, 0 for a missing file. */
    public static long getFileSize(String path) {
        return new File(path).length();
    }

    /** Writes data to the file at path (its folder made when missing); false when it fails. */
    public static boolean writeFile(byte[] data, String path) {
        File file = new File(path);
        // A bare file name has no parent folder; a failed mkdirs shows up as the IOException when
        // the stream opens.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // The stream overwrites an existing file and is closed by try-with-resources, also on
        // failure.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
