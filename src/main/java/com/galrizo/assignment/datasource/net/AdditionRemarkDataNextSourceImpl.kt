/*
 * Implements the addition-note calls by building an AssignmentAdditionController service from the
 * coroutine Retrofit wrapper on every call. Each call sends the current user's app token and
 * authorization, the received id and the fixed version "1.0". The two sync calls return the
 * decoded response object as given. The submit call reads only the response's success flag.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.AssignmentAdditionController
import com.galrizo.api.behaviorlog.vo.AssignmentAdditionAndLog
import com.galrizo.api.response.AssignmentQuestionAdditionResponse
import com.galrizo.api.response.AssignmentStemAddition
import com.galrizo.assignment.Assignment

class AdditionRemarkDataNextSourceImpl : AdditionRemarkDataNextSource {

    override suspend fun suspendSyncAssignmentAdditionNotes(receivedId: String?): AssignmentStemAddition {
        // User info is fetched on each call rather than kept in this class, so each request
        // carries whatever getUserInfo returns at that moment.
        val userInfo = Assignment.getUserInfo()
        return Assignment.getCoroutinesAssignmentRetrofit()
            .createService(AssignmentAdditionController::class.java)
            .suspendSyncAssignmentAdditionNotes(userInfo.appToken, userInfo.authorization, receivedId, "1.0")
    }

    override suspend fun suspendSyncQuestionAdditionNotes(
        receivedId: String?,
        questionIds: Collection<String>?
    ): List<AssignmentQuestionAdditionResponse> {
        val userInfo = Assignment.getUserInfo()
        return Assignment.getCoroutinesAssignmentRetrofit()
            .createService(AssignmentAdditionController::class.java)
            .suspendSyncAdditionNotes(userInfo.appToken, userInfo.authorization, receivedId, questionIds, "1.0")
    }

    override suspend fun submitAdditions(
        receivedId: String?,
        assignmentAdditionAndLog: AssignmentAdditionAndLog?
    ): Boolean {
        val userInfo = Assignment.getUserInfo()
        val suspendSubmitAdditions = Assignment.getCoroutinesAssignmentRetrofit()
            .createService(AssignmentAdditionController::class.java)
            .suspendSubmitAdditionsAndLogs(
                userInfo.appToken,
                userInfo.authorization,
                receivedId,
                assignmentAdditionAndLog,
                "1.0"
            )
        // A non-success response becomes false here instead of an exception, and the response body
        // is never read.
        return suspendSubmitAdditions.isSuccessful
    }
}
