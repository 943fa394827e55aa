/*
 * Declares suspend calls that post or fetch an IntegralBean for one receive id.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.response.IntegralBean

interface IntegralNetSource {
    suspend fun postMdIntegral(receiveId: String): IntegralBean

    suspend fun getSubmitIntegral(receiveId: String): IntegralBean
}
