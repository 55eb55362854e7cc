/*
 * Converts between SDK byte buffers and Java values. The string helpers scan for the first NUL and
 * decode or encode UTF-8, and toHexString formats bytes as lowercase hex. toBytes and fromBytes
 * share one reflective walk over a struct's st_ fields: it writes each field into a stream or
 * reads it from a little-endian buffer, recursing into nested structs and struct arrays, so the
 * fields alone decide the byte layout.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Bytes as the camera SDK hands them over: C strings (NUL-terminated, UTF-8), hex text, and
 * structs. A struct is laid out as in C, little-endian, its fields named st_* in declaration
 * order: int 4 bytes, long 8, byte[] at its length, byte[][] row by row, a nested struct or an
 * array of structs in place. Other fields (app state kept beside the SDK fields) are not part of
 * the bytes.
 */
public class ByteUtils {

    /** The text up to the first NUL, decoded as UTF-8; null gives "". */
    public static String bytesToString(byte[] data) {
        return bytesToString(data, "UTF-8");
    }

    public static String bytesToString(byte[] data, String charset) {
        if (data == null) {
            return "";
        }
        int end = 0;
        // Without a NUL the whole array is decoded; {0x41, 0x42, 0, 0x43} gives "AB".
        while (end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, 0, end, Charset.forName(charset));
    }

    /** The same text without leading and trailing white space. */
    public static String bytesToTrimmedString(byte[] data) {
        return bytesToString(data).trim();
    }

    /** Reads the C string at offset; next[0] is set to the index after its NUL. */
    public static String readString(byte[] data, int offset, int[] next) {
        int end = offset;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        // Capped at data.length: for the bytes a, b, NUL, c, d, reading at 0 gives "ab" with next
        // 3, then reading at 3 gives "cd" with next 5.
        next[0] = Math.min(end + 1, data.length);
        return new String(data, offset, end - offset, StandardCharsets.UTF_8);
    }

    /** Writes text as a C string into dst, cut to leave room for the NUL, and zeroes the rest. */
    public static void writeString(byte[] dst, String text) {
        byte[] src = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        // One byte is kept for the NUL: a 4-byte dst given "hello" holds "hel" and a zero.
        int n = Math.min(src.length, dst.length - 1);
        for (int i = 0; i < dst.length; i++) {
            dst[i] = i < n ? src[i] : 0;
        }
    }

    public static String toHexString(byte[] data) {
        StringBuilder builder = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                // Masking with 0xff keeps negative bytes at two digits, so -1 becomes "ff".
                builder.append(String.format("%02x", b & 0xff));
            }
        }
        return builder.toString();
    }

    /** The struct's bytes. */
    public static byte[] toBytes(Object struct) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        walk(struct, null, out);
        return out.toByteArray();
    }

    /** Fills the struct's fields from data (missing bytes leave fields as they are). */
    public static <T> T fromBytes(T struct, byte[] data) {
        // Null data wraps an empty buffer, so every field keeps its value.
        walk(struct, ByteBuffer.wrap(data == null ? new byte[0] : data).order(ByteOrder.LITTLE_ENDIAN), null);
        return struct;
    }

    public static void fillDeviceInfo(Object deviceInfo, byte[] data) {
        fromBytes(deviceInfo, data);
    }

    /** Writes the struct to out, or reads it from in: one walk over the same layout. */
    private static void walk(Object struct, ByteBuffer in, ByteArrayOutputStream out) {
        try {
            for (Field field : struct.getClass().getDeclaredFields()) {
                // Only public, non-static fields whose names start with st_ take part; any other
                // field is skipped and adds no bytes.
                if (!field.getName().startsWith("st_") || !Modifier.isPublic(field.getModifiers())
                        || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // The current value is read first: it supplies the arrays to fill in place and the
                // nested objects to recurse into.
                Object value = field.get(struct);
                if (field.getType() == int.class) {
                    if (in != null) {
                        // With fewer than 4 bytes left, the field keeps its value and the buffer
                        // does not move.
                        if (in.remaining() >= 4) field.setInt(struct, in.getInt());
                    } else {
                        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((Integer) value).array());
                    }
                } else if (field.getType() == long.class) {
                    if (in != null) {
                        if (in.remaining() >= 8) field.setLong(struct, in.getLong());
                    } else {
                        out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong((Long) value).array());
                    }
                } else if (value instanceof byte[]) {
                    // An array is filled in place, so its preset length sets the field's size; a
                    // null field matches no branch and adds no bytes.
                    copy((byte[]) value, in, out);
                } else if (value instanceof byte[][]) {
                    for (byte[] row : (byte[][]) value) {
                        copy(row, in, out);
                    }
                } else if (value instanceof Object[]) {
                    for (Object item : (Object[]) value) {
                        walk(item, in, out);
                    }
                } else if (value != null) {
                    walk(value, in, out);
                }
            }
        } catch (Exception e) {
            // Reflection and stream errors surface as IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    private static void copy(byte[] field, ByteBuffer in, ByteArrayOutputStream out) {
        if (in != null) {
            // A short buffer fills only the first bytes: a 16-byte field with 10 bytes remaining
            // gets 10, and the other 6 stay unchanged.
            int n = Math.min(field.length, in.remaining());
            in.get(field, 0, n);
        } else {
            out.write(field, 0, field.length);
        }
    }
}
