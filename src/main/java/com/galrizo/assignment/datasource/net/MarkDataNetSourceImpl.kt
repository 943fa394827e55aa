/*
 * Fetches the mark result list for a received assignment through the coroutine Retrofit, using the
 * current user's credentials.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.WhiteboardAssignmentController
import com.galrizo.api.response.QuestionMarkResult
import com.galrizo.assignment.Assignment

class MarkDataNetSourceImpl : MarkDataNetSource {
    override suspend fun syncMarkList(receivedId: String): List<QuestionMarkResult> {
        val userInfo = Assignment.userInfo
        // An empty list is always passed in the fourth argument position, before the version
        // string, and the arguments go by position.
        return Assignment.coroutinesAssignmentRetrofit.createService(WhiteboardAssignmentController::class.java)
            .suspendSyncMarkList(
                userInfo.appToken,
                userInfo.authorization,
                receivedId,
                emptyList(),
                "1.0"
            )
    }
}
