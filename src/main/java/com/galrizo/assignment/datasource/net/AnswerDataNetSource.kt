/*
 * Declares the network calls for answers to a received assignment: submitting answers with their
 * log, fetching the stem answer, and fetching answers for given question ids. It also declares an
 * Rx lookup of a student's reviews, which returns an Observable instead of suspending.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.behaviorlog.vo.AssignmentAnswerAndLog
import com.galrizo.api.response.AssignmentQuestionAnswer
import com.galrizo.api.response.AssignmentStemAnswer
import com.galrizo.api.response.StudentReviewsResponse
import io.reactivex.Observable

interface AnswerDataNetSource {
    suspend fun submit(receivedId: String?, assignmentAnswerAndLog: AssignmentAnswerAndLog?): Boolean

    suspend fun suspendSyncAssignmentStemAnswer(receivedId: String?): AssignmentStemAnswer

    fun syncAssignmentStemAnswerByStudent(
        publishId: String,
        studentId: Int
    ): Observable<StudentReviewsResponse>

    suspend fun suspendSyncAnswerList(
        receivedId: String?,
        questionIdList: Collection<String>?
    ): List<AssignmentQuestionAnswer>
}
