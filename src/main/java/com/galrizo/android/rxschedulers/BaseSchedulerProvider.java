/*
 * Three scheduler getters, so callers need not name Rx or Android schedulers directly.
 */
package com.galrizo.android.rxschedulers;

import io.reactivex.Scheduler;

/**
 * Hands out the Rx schedulers, so that view models and repositories get them from one place.
 */
public interface BaseSchedulerProvider {
    Scheduler io();

    Scheduler ui();

    Scheduler newThread();
}
