/*
 * Backs MMKV's native key-value calls with Java maps. initialize picks or creates the map for a
 * root under the context's files folder and makes it the current store. Every encode and decode
 * then reads or writes that current store, whatever handle it is passed. initialize has to run
 * before any encode or decode, since store is null until then. Values keep their boxed type, so
 * decoding a key as the wrong type returns the caller's default.
 */
package com.pelvalix.lib_dataprovide;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * MMKV's native store (libmmkv.so, Android only) for the JVM: the served MMKV class runs as it is,
 * its native calls keep the values in memory, one store per root folder, so per app data folder.
 */
@Implements(MMKV.class)
public class ShadowMMKV {

    /**
     * One map per root path, in a static field. A second initialize with the same files folder
     * gets back the map already filled.
     */
    private static final Map<String, Map<String, Object>> STORES = new HashMap<>();
    private static Map<String, Object> store;

    /** Skips loading the native library; the root is the app's files folder, as MMKV's. */
    @Implementation
    public static String initialize(Context context) {
        String root = context.getFilesDir().getAbsolutePath() + "/mmkv";
        store = STORES.computeIfAbsent(root, r -> new HashMap<>());
        // Sets MMKV's static rootDir field by reflection, so MMKV code that reads it sees this
        // root.
        ReflectionHelpers.setStaticField(MMKV.class, "rootDir", root);
        return root;
    }

    @Implementation
    public static MMKV defaultMMKV() {
        // Builds an MMKV through its long constructor with handle 1. No shadowed method here reads
        // the handle, since all of them go to the current store.
        return ReflectionHelpers.callConstructor(MMKV.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
    }

    @Implementation
    protected boolean encodeString(long handle, String key, String value) {
        store.put(key, value);
        return true;
    }

    @Implementation
    protected String decodeString(long handle, String key, String defaultValue) {
        Object value = store.get(key);
        // A key holding some other type, such as an Integer from encodeInt, gives back
        // defaultValue here rather than a cast failure.
        return value instanceof String ? (String) value : defaultValue;
    }

    @Implementation
    protected boolean encodeInt(long handle, String key, int value) {
        store.put(key, value);
        return true;
    }

    @Implementation
    protected int decodeInt(long handle, String key, int defaultValue) {
        Object value = store.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    @Implementation
    protected boolean encodeBool(long handle, String key, boolean value) {
        store.put(key, value);
        return true;
    }

    @Implementation
    protected boolean decodeBool(long handle, String key, boolean defaultValue) {
        Object value = store.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    @Implementation
    protected boolean encodeFloat(long handle, String key, float value) {
        store.put(key, value);
        return true;
    }

    @Implementation
    protected float decodeFloat(long handle, String key, float defaultValue) {
        Object value = store.get(key);
        return value instanceof Float ? (Float) value : defaultValue;
    }

    @Implementation
    protected void removeValueForKey(long handle, String key) {
        store.remove(key);
    }
}
