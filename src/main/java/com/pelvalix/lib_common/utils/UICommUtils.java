/*
 * Breaks a subject label into at most two short lines for display.
 */
package com.pelvalix.lib_common.utils;

public class UICommUtils {

    /**
     * Lengths 4, 5 and 6 split as 2+2, 2+3 and 3+3; seven or more keep five characters, split 3+2,
     * and append "...".
     */
    public static String dealSubjectString(String value){
        if (value.length() <= 3) {
            return value;
        }
        if (value.length() == 4) {
            return value.substring(0, 2) + "\n" + value.substring(2, 4);
        }
        if (value.length() == 5) {
            return value.substring(0, 2) + "\n" + value.substring(2, 5);
        }
        if (value.length() == 6) {
            return value.substring(0, 3) + "\n" + value.substring(3, 6);
        }
        return value.substring(0, 3) + "\n" + value.substring(3, 5) + "...";
    }
}
