/*
 * Blank-string test shared by the helpers; trim also drops tabs and newlines, so those count as
 * blank.
 */
package com.pelvalix.lib_base.utils;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null, the empty string and a string of blanks only.
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }
}
