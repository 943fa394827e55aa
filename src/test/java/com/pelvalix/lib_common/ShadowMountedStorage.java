/*
 * Replaces Environment.getExternalStorageState with a static, test-writable value, so the app sees
 * mounted storage unless a test sets another state, as FoldersTest does with MEDIA_REMOVED.
 */
package com.pelvalix.lib_common;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's external storage is mounted from the start, as on the tablet (Robolectric's default is
 * "removed"), so the app's file folders are made when the application is created.
 */
@Implements(Environment.class)
public class ShadowMountedStorage extends ShadowEnvironment {
    /** A test may take the storage out, and puts it back when it ends. */
    public static String state = Environment.MEDIA_MOUNTED;

    @Implementation
    protected static String getExternalStorageState() {
        return state;
    }
}
