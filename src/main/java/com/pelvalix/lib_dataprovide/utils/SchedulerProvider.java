/*
 * Eager singleton that hands out RxJava schedulers, so call sites share one source for io,
 * newThread and the Android main thread.
 */
package com.pelvalix.lib_dataprovide.utils;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The RxJava schedulers the app works on.
 */
public final class SchedulerProvider {

    private static final SchedulerProvider INSTANCE = new SchedulerProvider();

    private SchedulerProvider() {
    }

    public static SchedulerProvider getInstance() {
        return INSTANCE;
    }

    public Scheduler io() {
        return Schedulers.io();
    }

    public Scheduler newThread() {
        // Unlike io, this scheduler starts a fresh thread for each worker instead of reusing
        // cached ones.
        return Schedulers.newThread();
    }

    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }
}
