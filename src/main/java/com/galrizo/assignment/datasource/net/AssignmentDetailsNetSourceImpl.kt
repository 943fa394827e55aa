/*
 * Implements the detail calls by creating a Retrofit service from the coroutine wrapper on each
 * call. Every call sends the current user's app token, authorization, the given id and the version
 * "1.0". Three calls go through WhiteboardAssignmentController. The favorites list goes through
 * CommentRequestController. Each call returns the decoded response object directly, with no local
 * caching.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.CommentRequestController
import com.galrizo.api.WhiteboardAssignmentController
import com.galrizo.api.response.AssignmentStemDTO
import com.galrizo.api.response.FavoritesQuestionBean
import com.galrizo.api.response.WithdrawBean
import com.galrizo.assignment.Assignment

class AssignmentDetailsNetSourceImpl : AssignmentDetailsNetSource {

    override suspend fun suspendSyncAssignmentStemList(receivedId: String?): AssignmentStemDTO {
        val userInfo = Assignment.getUserInfo()
        return Assignment.getCoroutinesAssignmentRetrofit()
            .createService(WhiteboardAssignmentController::class.java)
            .suspendSyncAssignmentStemList(
                userInfo.appToken,
                userInfo.authorization,
                receivedId,
                "1.0"
            )
    }

    override suspend fun suspendWithdraw(receiveId: String?): WithdrawBean {
        val userInfo = Assignment.getUserInfo()
        // The withdraw operation is served by the getReceiveState endpoint, so the returned
        // WithdrawBean is whatever that state query yields for receiveId.
        return Assignment.getCoroutinesAssignmentRetrofit()
            .createService(WhiteboardAssignmentController::class.java)
            .getReceiveState(
                userInfo.appToken,
                userInfo.authorization,
                receiveId,
                "1.0"
            )
    }

    override suspend fun getCommentQuestionsRequested(receiveId: String?): List<String> {
        val userInfo = Assignment.getUserInfo()
        // The result is a plain list of question id strings and is not mapped here.
        return Assignment.getCoroutinesAssignmentRetrofit()
            .createService(WhiteboardAssignmentController::class.java)
            .suspendGetCommentQuestionsRequested(
                userInfo.appToken,
                userInfo.authorization,
                receiveId,
                "1.0"
            )
    }

    override suspend fun getFavoriteList(receiveId: String?): List<FavoritesQuestionBean> {
        val userInfo = Assignment.getUserInfo()
        // Favorites use CommentRequestController instead of WhiteboardAssignmentController, and
        // this is the only detail call that also sends loginUserId.
        return Assignment.getCoroutinesAssignmentRetrofit()
            .createService(CommentRequestController::class.java)
            .suspendGetCollectedQuestionList(
                userInfo.appToken,
                userInfo.authorization,
                userInfo.loginUserId,
                receiveId,
                "1.0"
            )
    }
}
