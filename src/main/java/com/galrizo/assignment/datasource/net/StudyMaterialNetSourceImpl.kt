/*
 * Implements StudyMaterialNetSource by forwarding each call to StudyMaterialController from one of
 * Assignment's Retrofit holders. The three suspend methods use coroutinesAssignmentRetrofit and
 * return the controller's result with no transformer. The Observable methods use
 * rxAssignmentRetrofit and compose ResponseTransformer.handleResult with
 * Assignment.exceptionFilterHandle. Credentials come from Assignment.userInfo in every method
 * except getFileWpsUrl.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.StudyMaterialController
import com.galrizo.api.response.AssignmentStudyMaterialAddition
import com.galrizo.api.response.AssignmentStudyMaterialAnswer
import com.galrizo.api.response.StudyMaterialMarkResponse
import com.galrizo.api.response.StudyMaterialReviewResponse
import com.galrizo.api.response.StudyMaterialRvResponse
import com.galrizo.assignment.Assignment
import com.galrizo.net.rxapi.ResponseTransformer
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * 资料的网络相关处理
 */
class StudyMaterialNetSourceImpl : StudyMaterialNetSource {

    /**
     * version is passed by name here and in the other calls of this class, so receivedId sits
     * third, right after appToken and authorization.
     */
    override suspend fun syncStudyMaterialsReview(receivedId: String): StudyMaterialReviewResponse =
        with(Assignment.userInfo) {
            Assignment.coroutinesAssignmentRetrofit.createService(StudyMaterialController::class.java)
                .suspendSyncStudyMaterialReview(
                    appToken,
                    authorization,
                    receivedId,
                    version = "1.0"
                )
        }

    override suspend fun syncStudyMaterialAnswers(receivedId: String): AssignmentStudyMaterialAnswer =
        with(Assignment.userInfo) {
            Assignment.coroutinesAssignmentRetrofit.createService(StudyMaterialController::class.java)
                .suspendGetStudyMaterialAnswers(appToken, authorization, receivedId, version = "1.0")
        }

    override suspend fun syncStudyMaterialAdditions(receivedId: String): AssignmentStudyMaterialAddition =
        with(Assignment.userInfo) {
            Assignment.coroutinesAssignmentRetrofit.createService(StudyMaterialController::class.java)
                .suspendGetStudyMaterialAdditions(appToken, authorization, receivedId, version = "1.0")
        }

    /**
     * Calls the controller's getStudyMaterialReviews for the publish and filters the stream
     * through handleResult before returning it.
     */
    override fun getStudyMaterialRv(publishId: String): Observable<List<StudyMaterialRvResponse>> =
        with(Assignment.userInfo) {
            Assignment.rxAssignmentRetrofit.createService(StudyMaterialController::class.java)
                .getStudyMaterialReviews(appToken, authorization, publishId, version = "1.0")
                .compose(ResponseTransformer.handleResult(Assignment.exceptionFilterHandle))
        }

    /**
     * receiverId stays an Int all the way into the controller call, where it is placed after
     * publishId.
     */
    override fun getStudyMaterialMark(
        publishId: String,
        receiverId: Int
    ): Observable<StudyMaterialMarkResponse> =
        with(Assignment.userInfo) {
            Assignment.rxAssignmentRetrofit.createService(StudyMaterialController::class.java)
                .getStudyMaterialMark(
                    appToken,
                    authorization,
                    publishId,
                    receiverId,
                    version = "1.0"
                )
                .compose(ResponseTransformer.handleResult(Assignment.exceptionFilterHandle))
        }

    /**
     * Sends only fileUrl, with no appToken or authorization, and uses wopiRetrofit instead of the
     * assignment holders. It still applies the same handleResult filter as the other Observable
     * calls.
     */
    override fun getFileWpsUrl(fileUrl: String): Observable<ResponseBody> =
        Assignment.wopiRetrofit.createService(StudyMaterialController::class.java)
            .getFileWOPIUrl(fileUrl)
            .compose(ResponseTransformer.handleResult(Assignment.exceptionFilterHandle))

}
