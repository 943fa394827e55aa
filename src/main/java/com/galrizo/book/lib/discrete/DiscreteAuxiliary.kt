/*
 * Provides the shared delay step: a timer of the given number of seconds that reads the listener's
 * cache list only when it fires and emits it once.
 */
package com.galrizo.book.lib.discrete

import com.galrizo.book.lib.cache.DiscreteCache

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

abstract class DiscreteAuxiliary : IDiscreteAuxiliary {

    override fun createAnswerCacheList(
        discreteAsync: DiscreteAsyncListener,
        delay: Long,
    ): Observable<List<DiscreteCache>> {
        // The cache list is read when the timer fires rather than when executor is called. Entries
        // added during the delay are therefore included.
        return Observable
            .timer(delay, TimeUnit.SECONDS)
            .map { discreteAsync.getDiscreteCacheList() }
    }
}
