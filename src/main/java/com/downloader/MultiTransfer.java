/*
 * Drives a native batch transfer over a list of FileInfo descriptors. Transfer stores the handler,
 * converts each descriptor to its native handle in list order, and starts the native transfer. The
 * private onProgress and onFinished methods, which nothing in Java calls, forward progress and the
 * final success/cancel flags to that handler. Because the handler is only set by Transfer, it must
 * run before any callback arrives.
 */
package com.downloader;

import java.util.List;

public class MultiTransfer {
    private long multi = 0;
    private MultiTransferHandler handler = null;

    public MultiTransfer() {
        multi = Create();
    }

    public void Dispose() {
        if (multi != 0) {
            Release(multi);
            multi = 0;
        }
    }

    public void Close() {
        Close(multi);
    }

    public void Transfer(List<FileInfo> Files, MultiTransferHandler RetHandler) {
        handler = RetHandler;
        Transfer(multi, toFileinfo(Files));
    }

    private void onProgress(double value) {
        handler.onProgress(value);
    }

    private void onFinished(boolean success, boolean cancel) {
        handler.onFinished(success, cancel);
    }

    private long[] toFileinfo(List<FileInfo> files) {
        long[] ret = new long[files.size()];

        for (int i = 0; i < files.size(); i++) {
            ret[i] = files.get(i).getFileInfo();
        }
        return ret;

    }

    private native long Create();

    private native int Release(long multi);

    private native void Transfer(long multi, long[] files);

    private native void Close(long multi);
}
