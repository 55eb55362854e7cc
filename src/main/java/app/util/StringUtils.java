package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * String helpers shared by the screens.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /** The file's length in bytes, 0 when there is none. */
    public static long getFileLength(String path) {
        return new java.io.File(path).length();
    }

    /** Where a record file of the device downloads to: the download folder, dirPrefix, the file's name. */
    public static String getDownloadPath(String dirPrefix, com.lib.sdk.struct.H264_DVR_FILE_DATA file) {
        String name = ByteUtils.bytesToString(file.st_2_fileName);
        return com.mobile.myeye.MyEyeApplication.videoPath + java.io.File.separator + dirPrefix
                + java.io.File.separator + name.substring(name.lastIndexOf('/') + 1);
    }

    /** A size in KB as "512KB" or "1.50MB". */
    public static String formatSize(int kiloBytes) {
        if (kiloBytes < 1024) {
            return kiloBytes + "KB";
        }
        return String.format(Locale.ENGLISH, "%.2fMB", kiloBytes / 1024f);
    }

    /** Two digits: 7 gives "07". */
    public static String padZero(int value) {
        return String.format(Locale.ENGLISH, "%02d", value);
    }
}
