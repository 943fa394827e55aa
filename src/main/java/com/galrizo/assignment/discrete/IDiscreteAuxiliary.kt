/*
 * Contract for a per-stem upload helper that runs a listener's work after a delay, exposes its
 * cache entries as an Observable and can be disposed.
 */
package com.galrizo.assignment.discrete

import com.galrizo.assignment.cache.DiscreteCache
import io.reactivex.Observable

/**
 * @Description: 画笔回调辅助类
 */
internal interface IDiscreteAuxiliary {

    fun executor(
        discreteAsync: DiscreteAsyncListener,
        delay: Long
    )

    fun createAnswerCacheList(
        discreteAsync: DiscreteAsyncListener,
        delay: Long
    ): Observable<List<DiscreteCache>>

    fun dispose()
}
