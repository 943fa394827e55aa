/*
 * Groups three int codes, SESSION, CACHE_INFO and CACHE_FILE, as constants.
 */
package com.pelvalix.lib_common.bean;

public class ClassServerType {
    public static final int SESSION = 1;
    public static final int CACHE_INFO = 2;
    public static final int CACHE_FILE = 3;
}
