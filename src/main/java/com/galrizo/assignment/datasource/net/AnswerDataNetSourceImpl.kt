/*
 * Implements the answer calls against WhiteboardAssignmentController, passing the current user's
 * app token, authorization and the version "1.0" on each request. Three calls go through the
 * coroutine Retrofit wrapper. The student-review lookup uses the Rx wrapper and passes its stream
 * through the module's result handling. A submit returns only whether the response succeeded,
 * while the sync calls return the decoded objects.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.WhiteboardAssignmentController
import com.galrizo.api.behaviorlog.vo.AssignmentAnswerAndLog
import com.galrizo.api.response.AssignmentQuestionAnswer
import com.galrizo.api.response.AssignmentStemAnswer
import com.galrizo.api.response.StudentReviewsResponse
import com.galrizo.assignment.Assignment
import com.galrizo.net.rxapi.ResponseTransformer
import io.reactivex.Observable

class AnswerDataNetSourceImpl : AnswerDataNetSource {

    override suspend fun submit(
        receivedId: String?,
        assignmentAnswerAndLog: AssignmentAnswerAndLog?
    ): Boolean {
        val userInfo = Assignment.getUserInfo()
        // Unlike the other calls in this class, submit also sends loginUserId, and it returns only
        // the response's isSuccessful flag.
        val suspendSubmit = Assignment.getCoroutinesAssignmentRetrofit()
            .createService(WhiteboardAssignmentController::class.java)
            .suspendSubmit(
                userInfo.appToken,
                userInfo.authorization,
                userInfo.loginUserId,
                receivedId,
                assignmentAnswerAndLog,
                "1.0"
            )
        return suspendSubmit.isSuccessful
    }

    /**
     * rx 返回作业回答
     */
    override fun syncAssignmentStemAnswerByStudent(
        publishId: String,
        studentId: Int
    ): Observable<StudentReviewsResponse> {
        val userInfo = Assignment.getUserInfo()
        // This call uses the Rx Retrofit wrapper instead of the coroutine one, and it is keyed by
        // publishId and studentId instead of a received id.
        return Assignment.getRxAssignmentRetrofit()
            .createService(WhiteboardAssignmentController::class.java)
            .getAssignmentStemAnswerByStudent(
                userInfo.appToken,
                userInfo.authorization,
                publishId,
                studentId,
                "1.0"
            )
            .compose(ResponseTransformer.handleResult(Assignment.getExceptionFilterHandle()))
    }

    override suspend fun suspendSyncAssignmentStemAnswer(receivedId: String?
    ): AssignmentStemAnswer {
        val userInfo = Assignment.getUserInfo()
        // The decoded AssignmentStemAnswer is returned as is, and a null receivedId is forwarded
        // unchanged.
        return Assignment.getCoroutinesAssignmentRetrofit()
            .createService(WhiteboardAssignmentController::class.java)
            .suspendGetAssignmentStemAnswer(
                userInfo.appToken,
                userInfo.authorization,
                receivedId,
                "1.0"
            )
    }

    override suspend fun suspendSyncAnswerList(
        receivedId: String?,
        questionIdList: Collection<String>?
    ): List<AssignmentQuestionAnswer> {
        val userInfo = Assignment.getUserInfo()
        // questionIdList is forwarded unchanged, including null, so any filtering by question
        // happens on the server side.
        return Assignment.getCoroutinesAssignmentRetrofit()
            .createService(WhiteboardAssignmentController::class.java)
            .suspendSyncAnswerList(
                userInfo.appToken,
                userInfo.authorization,
                receivedId,
                questionIdList,
                "1.0"
            )
    }
}
