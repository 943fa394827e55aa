/*
 * Implements both comment fetches by building a service on the Rx assignment Retrofit for each
 * call and passing the current user's app token and authorization. Each result goes through
 * ResponseTransformer.handleResult with the shared Assignment exception filter.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.AssignmentCommentController
import com.galrizo.api.StudyMaterialController
import com.galrizo.api.response.TargetNoteItem
import com.galrizo.assignment.Assignment
import com.galrizo.net.rxapi.ResponseTransformer
import io.reactivex.Observable

class CommentDataNetSourceImpl: CommentDataNetSource {
    override fun syncComment(receivedId: String, questionId: String): Observable<List<TargetNoteItem>> {
        val userInfo = Assignment.userInfo
        return Assignment.rxAssignmentRetrofit.createService(AssignmentCommentController::class.java)
            .syncQuestionComments(
                userInfo.appToken,
                userInfo.authorization,
                receivedId,
                questionId,
                "1.0"
            ).compose(ResponseTransformer.handleResult(Assignment.exceptionFilterHandle))
    }

    /**
     * Unlike syncComment, this call sends no question id. Only version is passed by name and the
     * other arguments go by position, so their order must match the controller signature.
     */
    override fun syncStudyMaterialComment(receivedId: String): Observable<List<TargetNoteItem>> {
        val userInfo = Assignment.userInfo
        return Assignment.rxAssignmentRetrofit.createService(StudyMaterialController::class.java)
            .syncStudyMaterialComments(
                userInfo.appToken,
                userInfo.authorization,
                receivedId,
                version = "1.0"
            ).compose(ResponseTransformer.handleResult(Assignment.exceptionFilterHandle))
    }


}
