/*
 * Declares suspend operations on one received assignment, keyed by its receive id. They cover an
 * open check, a time-limit lookup, submitting answers or revised notes, saving answers,
 * withdrawing, and fetching review questions, requested comment question ids and favorites.
 * Submissions take state, classify and port codes along with the question list.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.response.AssignmentTypicalReviewsDTO
import com.galrizo.api.response.FavoritesQuestionBean
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.api.response.WithdrawBean
import com.galrizo.assignment.cache.AssignmentDetailsData
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.database.entity.AssignmentTimeLimitBean

/**
 * 作业的具体数据。
 */
interface AssignmentDetailDataSource {

    /**
     * The endTime argument is nullable, so callers may ask about an assignment that has no end
     * time.
     */
    suspend fun isOpened(receiveId: String, endTime: Long?): Boolean

    suspend fun queryTimeLimit(receivedId: String): AssignmentTimeLimitBean?

    suspend fun submitAnswer(
        receivedId: String,
        submitState: Int,
        classify: Int,
        port: Int,
        limitTime: Int?,
        questionList: List<AssignmentQuestionBean>
    ): Boolean

    /**
     * This takes the same arguments as submitAnswer except limitTime.
     */
    suspend fun submitRevisedNotes(
        receivedId: String,
        submitState: Int,
        classify: Int,
        port: Int,
        questionList: List<AssignmentQuestionBean>
    ): Boolean

    /**
     * 保存答案数据。
     */
    suspend fun suspendSaveAnswers(pageBean: ReceiveAssignmentDTO, assignmentDetailsData: AssignmentDetailsData, limitTime: Long? = null): Boolean

    suspend fun suspendWithdraw(receiveId: String): WithdrawBean

    /**
     * This may return null instead of a reviews object.
     */
    suspend fun suspendGetReviewQuestions(publishId: String, needStudyMaterial: Boolean): AssignmentTypicalReviewsDTO?

    suspend fun suspendGetCommentQuestionsRequested(receiveId: String): List<String>

    suspend fun suspendGetFavoriteList(receiveId: String): List<FavoritesQuestionBean>
}
