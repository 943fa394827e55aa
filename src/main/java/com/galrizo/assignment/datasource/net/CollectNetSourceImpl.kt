/*
 * Uploads one assignment behavior log record through the coroutine Retrofit client, attaching the
 * current user's app token and authorization, and reports back only whether the response
 * succeeded.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.BehaviorLogController
import com.galrizo.api.behaviorlog.vo.AssignmentBehaviorLogVO
import com.galrizo.assignment.Assignment

class CollectNetSourceImpl : CollectNetSource {
    override suspend fun submit(behaviorLogVO: AssignmentBehaviorLogVO): Boolean {
        val userInfo = Assignment.userInfo
        val service = Assignment.coroutinesAssignmentRetrofit
            .createService(BehaviorLogController::class.java)
        val result = service.suspendUploadLog(
            apptoken = userInfo.appToken,
            authorization = userInfo.authorization,
            version = "1.0",
            log = behaviorLogVO
        )
        // The response is reduced to its success flag and its body is not read, so callers cannot
        // see why an upload failed.
        return result.isSuccessful
    }
}
