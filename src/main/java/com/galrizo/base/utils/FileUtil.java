/*
 * Null or empty paths give false without touching the file system.
 */
package com.galrizo.base.utils;

import android.text.TextUtils;

import java.io.File;

public class FileUtil {
    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
