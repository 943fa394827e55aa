/*
 * Implements both integral calls as direct suspend requests on the coroutine Retrofit. Each call
 * builds IntegralController and sends the current user's token, authorization, version 1.0 and the
 * receive id.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.IntegralController
import com.galrizo.api.response.IntegralBean
import com.galrizo.assignment.Assignment

class IntegralNetSourceIntegralNetSourceImpl: IntegralNetSource {

    override suspend fun getSubmitIntegral(receiveId: String): IntegralBean {
        val userInfo = Assignment.userInfo
        // The decoded body is returned as is, with no result transformer, so failures reach the
        // caller as exceptions thrown by the suspend call.
        return Assignment.coroutinesAssignmentRetrofit.createService(IntegralController::class.java)
            .getSubmitIntegral(
                userInfo.appToken,
                userInfo.authorization,
                version = "1.0",
                receiveId = receiveId
            )
    }

    override suspend fun postMdIntegral(receiveId: String): IntegralBean {
        val userInfo = Assignment.userInfo
        return Assignment.coroutinesAssignmentRetrofit.createService(IntegralController::class.java)
            .postMdIntegral(
                userInfo.appToken,
                userInfo.authorization,
                version = "1.0",
                receiveId = receiveId
            )
    }

}
