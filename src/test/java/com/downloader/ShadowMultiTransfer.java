/*
 * Forwards MultiTransfer's native calls to DownloaderNative, keyed by the handle from createMulti.
 */
package com.downloader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Hands MultiTransfer's native calls to the transfer library's stand-in (DownloaderNative). */
@Implements(MultiTransfer.class)
public class ShadowMultiTransfer {
    /**
     * Robolectric injects the shadowed MultiTransfer here, so Transfer can give DownloaderNative
     * the Java object together with its handle and the file handles.
     */
    @RealObject
    private MultiTransfer real;

    @Implementation
    protected long Create() {
        return DownloaderNative.createMulti();
    }

    @Implementation
    protected int Release(long multi) {
        return DownloaderNative.release(multi);
    }

    @Implementation
    protected void Transfer(long multi, long[] files) {
        DownloaderNative.transfer(real, multi, files);
    }

    @Implementation
    protected void Close(long multi) {
        DownloaderNative.close(multi);
    }
}
