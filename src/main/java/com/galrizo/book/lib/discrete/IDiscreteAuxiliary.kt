/*
 * This is the per-stem task contract used by DiscreteManager. executor receives a listener and a
 * delay, and dispose is called on cancellation.
 */
package com.galrizo.book.lib.discrete

import com.galrizo.book.lib.cache.DiscreteCache

import io.reactivex.Observable

interface IDiscreteAuxiliary {

    /**
     * 提交
     */
    fun executor(discreteAsync: DiscreteAsyncListener, delay: Long)

    fun createAnswerCacheList(discreteAsync: DiscreteAsyncListener, delay: Long): Observable<List<DiscreteCache>>?

    /**
     * 释放
     */
    fun dispose()
}
