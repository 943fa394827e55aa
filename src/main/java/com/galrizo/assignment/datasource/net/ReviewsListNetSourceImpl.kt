/*
 * Implements ReviewsListNetSource by forwarding each call to a controller obtained from one of
 * Assignment's shared Retrofit holders. Every method reads appToken and authorization from
 * Assignment.userInfo on each call, so a request carries whatever credentials userInfo holds at
 * that moment. The one suspend method goes through coroutinesAssignmentRetrofit and returns the
 * controller's result with no transformer. The four Observable methods go through
 * rxAssignmentRetrofit and compose ResponseTransformer.handleResult with
 * Assignment.exceptionFilterHandle before returning the stream.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.ReviewsQuestionController
import com.galrizo.api.WhiteboardAssignmentController
import com.galrizo.api.response.AssignmentStemDTO
import com.galrizo.api.response.AssignmentTypicalReviewsDTO
import com.galrizo.api.response.ExplainVideoDTO
import com.galrizo.api.response.ReviewsListResponse
import com.galrizo.api.response.StudentReviewsResponse
import com.galrizo.assignment.Assignment
import com.galrizo.net.rxapi.ResponseTransformer
import io.reactivex.Observable

/**
 * 答疑报告的网络相关处理
 */
class ReviewsListNetSourceImpl : ReviewsListNetSource {

    /**
     * The return type is a non-null DTO and no transformer is applied, so a failure can only reach
     * the caller as an exception thrown by the suspend call. The trailing "1.0" is the same
     * version string every method here sends.
     */
    override suspend fun getReviewQuestions(
        publishId: String,
        needStudyMaterial: Boolean
    ): AssignmentTypicalReviewsDTO =
        with(Assignment.userInfo) {
            Assignment.coroutinesAssignmentRetrofit.createService(
                WhiteboardAssignmentController::class.java
            ).suspendGetReviewQuestions(
                appToken,
                authorization,
                publishId = publishId,
                needStudyMaterial = needStudyMaterial,
                "1.0"
            )
        }

    /**
     * publishId and questionId are passed positionally, so their order must match the controller
     * method's parameter order.
     */
    override fun getReviewsList(
        publishId: String,
        questionId: String
    ): Observable<List<ReviewsListResponse>> =
        with(Assignment.userInfo) {
            Assignment.rxAssignmentRetrofit.createService(ReviewsQuestionController::class.java)
                .getReviewsList(appToken, authorization, publishId, questionId, "1.0")
                .compose(ResponseTransformer.handleResult(Assignment.exceptionFilterHandle))
        }

    /**
     * Narrows the review lookup to one student. studentId is an Int while the other ids are
     * Strings, so a caller holding a String id must convert it first.
     */
    override fun getReviewsByStudent(
        publishId: String,
        questionId: String,
        studentId: Int
    ): Observable<List<StudentReviewsResponse>> =
        with(Assignment.userInfo) {
            Assignment.rxAssignmentRetrofit.createService(ReviewsQuestionController::class.java)
                .getReviewsByStudent(
                    appToken,
                    authorization,
                    publishId,
                    questionId,
                    studentId,
                    "1.0"
                )
                .compose(ResponseTransformer.handleResult(Assignment.exceptionFilterHandle))
        }

    /**
     * Uses the same controller as the two review queries above, but is keyed by receivedId rather
     * than publishId.
     */
    override fun getVideoList(
        receivedId: String,
        questionId: String
    ): Observable<List<ExplainVideoDTO>> =
        with(Assignment.userInfo) {
            Assignment.rxAssignmentRetrofit.createService(ReviewsQuestionController::class.java)
                .getVideoList(appToken, authorization, receivedId, questionId, "1.0")
                .compose(ResponseTransformer.handleResult(Assignment.exceptionFilterHandle))
        }

    /**
     * Returns a single AssignmentStemDTO rather than a list. It uses
     * WhiteboardAssignmentController on the Rx holder, the same controller that getReviewQuestions
     * uses on the coroutine holder.
     */
    override fun syncAssignmentStemList(receivedId: String): Observable<AssignmentStemDTO> =
        with(Assignment.userInfo) {
            Assignment.rxAssignmentRetrofit.createService(WhiteboardAssignmentController::class.java)
                .syncAssignmentStemList(appToken, authorization, receivedId, "1.0")
                .compose(ResponseTransformer.handleResult(Assignment.exceptionFilterHandle))
        }

}
