/*
 * Passes each integral request for a received id straight to the network source, with no caching
 * or dispatcher switch, so the caller's coroutine context decides the thread. One shared instance
 * is built lazily under a class lock; clear() drops it, so the next getInstance() builds a new one
 * around a fresh network source.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.response.IntegralBean
import com.galrizo.assignment.datasource.net.IntegralNetSource
import com.galrizo.assignment.datasource.net.IntegralNetSourceIntegralNetSourceImpl

/**
 * 积分仓库.
 *
 */
class IntegralRepository(val integralNetSource: IntegralNetSource) :
    IntegralNetSource {
    override suspend fun getSubmitIntegral(receiveId: String): IntegralBean =
        integralNetSource.getSubmitIntegral(receiveId)

    override suspend fun postMdIntegral(receiveId: String): IntegralBean =
        integralNetSource.postMdIntegral(receiveId)

    companion object {
        @Volatile
        private var instance: IntegralRepository? = null

        fun getInstance(): IntegralRepository =
            instance ?: synchronized(IntegralRepository::class.java) {
                instance ?: IntegralRepository(IntegralNetSourceIntegralNetSourceImpl())
                    .also {
                        instance = it
                    }
            }

        fun clear() {
            instance = null
        }
    }
}
