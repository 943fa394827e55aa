/*
 * Wraps a ThreadPoolExecutor whose core and maximum sizes are equal and whose queue is unbounded.
 */
package com.pelvalix.lib_dataprovide.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool of a fixed size whose idle threads end after 30 s; further tasks wait in a queue.
 */
public class ThreadPoolProxy {

    private final ThreadPoolExecutor executor;

    ThreadPoolProxy(int threads) {
        executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        // Without this call core threads never time out. Since every thread in this pool is a core
        // thread, the 30 s keep-alive would then never apply.
        executor.allowCoreThreadTimeOut(true);
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public ThreadPoolExecutor getThreadPoolExecutor() {
        return executor;
    }
}
