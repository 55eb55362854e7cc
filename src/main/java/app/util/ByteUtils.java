package app.util;

import java.nio.charset.StandardCharsets;

/**
 * Byte and C-string helpers for the SDK's buffers.
 */
public class ByteUtils {

    /** The bytes up to the first 0, as UTF-8; null gives an empty text. */
    public static String bytesToString(byte[] data) {
        if (data == null) {
            return "";
        }
        int length = 0;
        while (length < data.length && data[length] != 0) {
            length++;
        }
        return new String(data, 0, length, StandardCharsets.UTF_8);
    }

    /** As bytesToString, without the white space around it. */
    public static String bytesToTrimmedString(byte[] data) {
        return bytesToString(data).trim();
    }
}
