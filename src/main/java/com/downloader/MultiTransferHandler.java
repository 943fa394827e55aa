/*
 * Callback contract through which a MultiTransfer reports its progress and, with two flags, how it
 * ended.
 */
package com.downloader;

/**
 * Receives a MultiTransfer's callbacks, on the transfer's own thread.
 */
public interface MultiTransferHandler {
    /**
     * Share of the batch done so far, from 0 to 1.
     */
    void onProgress(double value);

    void onFinished(boolean success, boolean cancel);
}
