/*
 * Replaces Global's static native calls with static forwards to DownloaderNative. The arguments of
 * Init, SetCache and SetAuthorization, the Lock and Unlock calls, and Query's records array all
 * reach that class unchanged, so its static state serves every test in the run.
 */
package com.downloader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Hands Global's native calls to the transfer library's stand-in (DownloaderNative). */
@Implements(Global.class)
public class ShadowGlobal {
    @Implementation
    protected static void Init(String downloadDir, String servicePath, String appCode) {
        DownloaderNative.init(downloadDir, servicePath, appCode);
    }

    @Implementation
    protected static void SetCache(String classServerPath) {
        DownloaderNative.setCache(classServerPath);
    }

    @Implementation
    protected static void SetAuthorization(String value) {
        DownloaderNative.setAuthorization(value);
    }

    @Implementation
    protected static void Lock() {
        DownloaderNative.lock();
    }

    @Implementation
    protected static void Unlock() {
        DownloaderNative.unlock();
    }

    @Implementation
    protected static void Query(long[] records) {
        DownloaderNative.query(records);
    }

    @Implementation
    protected static void Fini() {
        DownloaderNative.fini();
    }
}
