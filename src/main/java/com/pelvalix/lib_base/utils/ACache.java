/*
 * Opens the shared ABCache kept in the ACache folder under the app's cache directory on every get
 * call.
 */
package com.pelvalix.lib_base.utils;

import android.content.Context;

import java.io.File;

/**
 * The app-wide cache in the "ACache" folder of the app's cache directory.
 */
public final class ACache {

    private ACache() {
    }

    public static ABCache get(Context context) {
        return ABCache.get(new File(context.getCacheDir(), "ACache"));
    }
}
