/*
 * Stand-in for the camera SDK's device helpers (com.lib.DevSDK), written for this project: channel
 * masks as hex text, "0x00000005" = channels 0 and 2.
 */
package com.lib;

import java.math.BigInteger;

/**
 * Null or blank masks are empty; results pad to eight uppercase hex digits.
 */
public class DevSDK {

    /** The mask with channel index's bit set or cleared. */
    public static String SetSelectHex(String hexMask, int index, boolean selected) {
        BigInteger mask = parse(hexMask);
        mask = selected ? mask.setBit(index) : mask.clearBit(index);
        return String.format("0x%08X", mask);
    }

    public static boolean IsSelectHex(String hexMask, int index) {
        return parse(hexMask).testBit(index);
    }

    static BigInteger parse(String hexMask) {
        if (hexMask == null) {
            return BigInteger.ZERO;
        }
        String digits = hexMask.trim().replaceFirst("^0[xX]", "");
        return digits.isEmpty() ? BigInteger.ZERO : new BigInteger(digits, 16);
    }
}
