/*
 * Callbacks through which CommonApplication passes its startup, memory, background-state and
 * shutdown events to pluggable modules.
 */
package com.pelvalix.lib_common;

import android.content.Context;

public interface CommonApplicationDelegate {

    void onCreate(Context context);
    void onTerminate();
    void onLowMemory();
    void onTrimMemory(int level);
    void runInBackground(boolean isInBackground);
    void finishApp(boolean reLogin);
}
