/*
 * Supplies the delayed read step: the timer fires once after delay seconds, and the listener's
 * cache list is read only at that moment, so changes made during the wait are included.
 */
package com.galrizo.assignment.discrete

import com.galrizo.assignment.cache.DiscreteCache

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

abstract class DiscreteAuxiliary : IDiscreteAuxiliary {

    /** 延迟 delay 秒后读取答案笔记缓存集合 */
    override fun createAnswerCacheList(
        discreteAsync: DiscreteAsyncListener,
        delay: Long
    ): Observable<List<DiscreteCache>> {
        return Observable.timer(delay, TimeUnit.SECONDS)
            .map { discreteAsync.getDiscreteCacheList() }
    }
}
