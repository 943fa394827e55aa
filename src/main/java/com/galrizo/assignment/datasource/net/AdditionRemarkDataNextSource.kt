/*
 * Declares the network calls for addition notes on a received assignment: fetching stem-level
 * notes, fetching notes for a set of question ids, and submitting notes with a log, where success
 * is reported as a Boolean.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.behaviorlog.vo.AssignmentAdditionAndLog
import com.galrizo.api.response.AssignmentQuestionAdditionResponse
import com.galrizo.api.response.AssignmentStemAddition

interface AdditionRemarkDataNextSource {

    suspend fun suspendSyncAssignmentAdditionNotes(receivedId: String?): AssignmentStemAddition

    suspend fun suspendSyncQuestionAdditionNotes(
        receivedId: String?,
        questionIds: Collection<String>?
    ): List<AssignmentQuestionAdditionResponse>

    suspend fun submitAdditions(
        receivedId: String?,
        assignmentAdditionAndLog: AssignmentAdditionAndLog?
    ): Boolean
}
