/*
 * Gives static access to the application context and to the main thread. Before init runs,
 * getContext returns null and isAppDebug returns false.
 */
package com.pelvalix.lib_base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the application context, set once by the application at start.
 */
public final class Utils {

    private static Context sContext;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private Utils() {
    }

    public static void init(Context context) {
        // Storing the application context instead of the given one keeps an activity from being
        // held by this static field.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Whether the installed app is a debuggable build.
     */
    public static boolean isAppDebug() {
        return sContext != null && (sContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        return MyTools.isNetworkAvailable(context);
    }

    /**
     * Runs the task at once when called on the main thread, else posts it there.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the task runs synchronously, so the caller sees its effects at
            // once; from any other thread it runs later.
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
