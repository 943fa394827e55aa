/*
 * Implements the pending review queries on the coroutine Retrofit. Each call builds
 * PendingReviewController and reads Assignment.userInfo fresh, so the current token is used.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.PendingReviewController
import com.galrizo.api.response.AssignmentMarkResultDTO
import com.galrizo.api.response.MarkAssignmentDTO
import com.galrizo.api.response.PageListResponse
import com.galrizo.assignment.Assignment

class PendingReviewListNetSourceImpl : PendingReviewListNetSource {
    override suspend fun syncPendingReviewList(
        classify: Int,
        subject: String,
        limit: Int,
        offset: Int
    ): PageListResponse<MarkAssignmentDTO> {
        val userInfo = Assignment.userInfo
        // The logged-in user is sent as markerId and isSelf is fixed to true. Limit and offset are
        // passed on unchanged, so limit 20 with offset 40 asks the server for exactly those
        // values.
        return Assignment.coroutinesAssignmentRetrofit.createService(PendingReviewController::class.java)
            .syncPendingReviewList(
                apptoken = userInfo.appToken,
                authorization = userInfo.authorization,
                markerId = userInfo.loginUserId,
                classify = classify,
                subject = subject,
                version = "1.0",
                isSelf = true,
                limit = limit,
                offset = offset
            )
    }

    /**
     * Returns the mark state for one publish id, and no result transformer is applied, unlike in
     * the Rx sources.
     */
    override suspend fun syncAssignmentMarkState(publishId: String): AssignmentMarkResultDTO {
        val userInfo = Assignment.userInfo
        return Assignment.coroutinesAssignmentRetrofit.createService(PendingReviewController::class.java)
            .syncAssignmentMarkState(
                userInfo.appToken,
                userInfo.authorization,
                publishId = publishId,
                version = "1.0"
            )
    }
}
