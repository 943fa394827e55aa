/*
 * Integer identity codes; 0 to 2 equal Constants' UNLOGIN, TEACHER and STUDENT.
 */
package com.pelvalix.lib_common.constants;

public class IdentityType {
    public static final int UNKNOWN = 0;
    public static final int TEACHER = 1;
    public static final int STUDENT = 2;
    public static final int PATRIARCH = 3;
}
