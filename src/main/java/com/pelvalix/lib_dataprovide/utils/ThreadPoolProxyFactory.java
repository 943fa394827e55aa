/*
 * Lazily creates and keeps two process-wide ThreadPoolProxy instances. Both getters are
 * synchronized on the class, so concurrent first calls still create only one pool each.
 */
package com.pelvalix.lib_dataprovide.utils;

/**
 * Shared thread pools for background work.
 */
public final class ThreadPoolProxyFactory {

    private static ThreadPoolProxy sNormalThreadPool;
    private static ThreadPoolProxy sTimeConsumingThreadPool;

    private ThreadPoolProxyFactory() {
    }

    /**
     * The pool for short background tasks.
     */
    public static synchronized ThreadPoolProxy getNormalThreadPoolProxy() {
        if (sNormalThreadPool == null) {
            sNormalThreadPool = new ThreadPoolProxy(5);
        }
        return sNormalThreadPool;
    }

    /**
     * The pool for long-running tasks such as socket loops, each of which holds a thread.
     */
    public static synchronized ThreadPoolProxy getTimeConsumingThreadPoolProxy() {
        if (sTimeConsumingThreadPool == null) {
            // With 8 threads, a ninth long-running task waits in the queue until one of the eight
            // ends.
            sTimeConsumingThreadPool = new ThreadPoolProxy(8);
        }
        return sTimeConsumingThreadPool;
    }
}
