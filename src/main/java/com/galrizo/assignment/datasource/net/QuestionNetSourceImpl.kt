/*
 * Loads assignment questions in two steps on the coroutine Retrofit: first the outlines for a
 * receive id, then the full blank questions for chosen ids. Both steps build
 * WhiteboardAssignmentController for each call with the current user's credentials.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.WhiteboardAssignmentController
import com.galrizo.api.response.AssignmentQuestionOutlineDTO
import com.galrizo.api.response.BlankAssignmentQuestion
import com.galrizo.assignment.Assignment

class QuestionNetSourceImpl : QuestionNetSource {

    /**
     * Returns the outline list for receiveId just as the server sends it, with no filtering or
     * reordering here.
     */
    override suspend fun suspendSyncQuestionBriefList(receiveId: String): List<AssignmentQuestionOutlineDTO> {
        val userInfo = Assignment.userInfo
        return Assignment.coroutinesAssignmentRetrofit.createService(WhiteboardAssignmentController::class.java)
            .suspendSyncAssignmentQuestionOutlines(
                userInfo.appToken,
                userInfo.authorization,
                receiveId = receiveId,
                version = "1.0"
            )
    }

    override suspend fun suspendSyncQuestionList(
        receiveId: String,
        questionIdList: List<String>
    ): List<BlankAssignmentQuestion> {
        val userInfo = Assignment.userInfo
        // questionIdList is passed straight through as questionIds, so what an empty list returns
        // is decided by the server.
        return Assignment.coroutinesAssignmentRetrofit.createService(WhiteboardAssignmentController::class.java)
            .suspendSyncQuestionList(
                appToken = userInfo.appToken,
                authorization = userInfo.authorization,
                receiveId = receiveId,
                questionIds = questionIdList,
                version = "1.0"
            )

    }

}
