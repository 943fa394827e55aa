/*
 * Implements the list calls against WhiteboardAssignmentServiceController, building the service
 * from the coroutine Retrofit wrapper per call. Each call sends the current user's token,
 * authorization and the version "1.0". The first three calls also send the login user id. Paged
 * and subject results are returned as decoded. readMessage collapses the response to its success
 * flag.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.WhiteboardAssignmentServiceController
import com.galrizo.api.response.AssignmentSubjectStateDTO
import com.galrizo.api.response.ExpediteBean
import com.galrizo.api.response.PageListResponse
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.Assignment

class AssignmentListNetSourceImpl : AssignmentListNetSource {

    /**
     * The override narrows the interface's nullable return type to a non-null one, which Kotlin
     * allows for covariant returns.
     */
    override suspend fun syncTeachingAssistant(
        classify: Int,
        state: Int?,
        subject: String?,
        keyword: String?,
        offset: Int,
        limit: Int
    ): PageListResponse<ReceiveAssignmentDTO> {
        val userInfo = Assignment.getUserInfo()
        // All filter and paging arguments are forwarded verbatim, so a null state, subject or
        // keyword reaches the service unchanged.
        return Assignment.getCoroutinesAssignmentRetrofit()
            .createService(WhiteboardAssignmentServiceController::class.java)
            .syncReceivedList(
                userInfo.appToken,
                userInfo.authorization,
                userInfo.loginUserId,
                classify,
                state,
                subject,
                keyword,
                offset,
                limit,
                "1.0"
            )
    }

    override suspend fun syncSubjectList(type: Int): List<AssignmentSubjectStateDTO> {
        val userInfo = Assignment.getUserInfo()
        return Assignment.getCoroutinesAssignmentRetrofit()
            .createService(WhiteboardAssignmentServiceController::class.java)
            .syncSubjectList(
                userInfo.appToken,
                userInfo.authorization,
                userInfo.loginUserId,
                type,
                "1.0"
            )
    }

    override suspend fun getExpediteData(classify: String?, read: Boolean): List<ExpediteBean> {
        val userInfo = Assignment.getUserInfo()
        return Assignment.getCoroutinesAssignmentRetrofit()
            .createService(WhiteboardAssignmentServiceController::class.java)
            .getExpediteData(
                userInfo.appToken,
                userInfo.authorization,
                userInfo.loginUserId.toString(),
                classify,
                read,
                "1.0"
            )
    }

    override suspend fun readMessage(messageId: String?): Boolean {
        val userInfo = Assignment.getUserInfo()
        // Only the response's isSuccessful flag is returned, so a non-success response yields
        // false instead of an exception.
        return Assignment.getCoroutinesAssignmentRetrofit()
            .createService(WhiteboardAssignmentServiceController::class.java)
            .readMessage(
                userInfo.appToken,
                userInfo.authorization,
                messageId,
                "1.0"
            )
            .isSuccessful
    }
}
