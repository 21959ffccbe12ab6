/*
 * Static helpers that read strings as non-negative ints.
 */
package com.belbenor.aishang.old.utils;

public class MiscUtil {

    /**
     * Whether s is a whole number (digits only).
     */
    public static boolean isNumeric(String s) {
        // \d matches only 0 to 9 by default, so signs, spaces and decimals all fail: "-5" gives
        // false.
        return s != null && s.matches("\\d+");
    }

    /**
     * s as a number, or 0 when it is not one.
     */
    public static int getIntValue(String s) {
        try {
            return isNumeric(s) ? Integer.parseInt(s) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
