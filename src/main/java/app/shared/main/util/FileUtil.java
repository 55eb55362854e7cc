package app.shared.main.util;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

    /** The size in bytes, 0 for a missing file. */
    public static long getFileSize(String path) {
        return new File(path).length();
    }
}
