/*
 * Thin wrappers over SharedPreferences. Each method opens the preference file named by
 * SETTING_INFOS in private mode (0), then reads one typed value, writes one, removes one key or
 * clears the file. Writes use apply, which updates the in-memory copy at once and saves to disk in
 * the background. Callers therefore get no success result, and a read right after a write sees the
 * new value.
 */
package com.galrizo.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存取数据的工具类
 **/
public class PrefUtils {

    public static void setStringPreferences(Context context, String SETTING_INFOS,
        String key, String value) {
        SharedPreferences settings = context
            .getSharedPreferences(SETTING_INFOS, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // Storing a null value through putString removes the key, so a later read returns
        // defaultValue.
        editor.apply();
    }

    public static String getStringPreferences(Context context, String SETTING_INFOS,
        String key,
        String defaultValue) {
        SharedPreferences settings = context
            .getSharedPreferences(SETTING_INFOS, 0);
        // Returns defaultValue only when the key is absent. A key holding a value of another type
        // makes SharedPreferences throw ClassCastException.
        return settings.getString(key, defaultValue);
    }

    public static void setBooleanPreferences(Context context, String SETTING_INFOS,
        String key, boolean value) {
        SharedPreferences settings = context
            .getSharedPreferences(SETTING_INFOS, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBooleanPreferences(Context context,
        String SETTING_INFOS, String key, boolean defaultValue) {
        SharedPreferences settings = context
            .getSharedPreferences(SETTING_INFOS, 0);
        return settings.getBoolean(key, defaultValue);
    }

    public static void setLongPreferences(Context context, String SETTING_INFOS,
        String key, long value) {
        SharedPreferences settings = context
            .getSharedPreferences(SETTING_INFOS, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        // Longs are stored separately from ints, so a value saved here must be read with
        // getLongPreferences, not getIntPreferences.
        editor.apply();
    }

    public static long getLongPreferences(Context context, String SETTING_INFOS,
        String key, long defaultValue) {
        SharedPreferences settings = context
            .getSharedPreferences(SETTING_INFOS, 0);
        return settings.getLong(key, defaultValue);
    }

    public static void setIntPreferences(Context context, String SETTING_INFOS,
        String key, int value) {
        SharedPreferences settings = context
            .getSharedPreferences(SETTING_INFOS, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getIntPreferences(Context context, String SETTING_INFOS,
        String key, int defaultValue) {
        SharedPreferences settings = context
            .getSharedPreferences(SETTING_INFOS, 0);
        return settings.getInt(key, defaultValue);
    }

    public static void setFloatPreferences(Context context, String SETTING_INFOS,
        String key, float value) {
        SharedPreferences settings = context
            .getSharedPreferences(SETTING_INFOS, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static float getFloatPreferences(Context context, String SETTING_INFOS,
        String key, float defaultValue) {
        SharedPreferences settings = context
            .getSharedPreferences(SETTING_INFOS, 0);
        return settings.getFloat(key, defaultValue);
    }

    public static void clearDatas(Context context, String SETTING_INFOS) {
        SharedPreferences settings = context.getSharedPreferences(SETTING_INFOS, 0);
        SharedPreferences.Editor editor = settings.edit();
        // clear removes every key in this one file. Preference files with other names are
        // untouched.
        editor.clear();
        editor.apply();
    }

    //清除指定key
    public static void remove(Context context, String SETTING_INFOS, String key) {
        SharedPreferences settings = context
            .getSharedPreferences(SETTING_INFOS, 0);
        // Removing a key that is not present does nothing, and later getters then return their
        // default.
        settings.edit().remove(key).apply();
    }
}
