/*
 * Declares suspend fetches for the question outlines of a receive and for full question data
 * limited to a given id list.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.response.AssignmentQuestionOutlineDTO
import com.galrizo.api.response.BlankAssignmentQuestion

interface QuestionNetSource {

    suspend fun suspendSyncQuestionBriefList(receiveId: String): List<AssignmentQuestionOutlineDTO>
    suspend fun suspendSyncQuestionList(receiveId: String, questionIdList : List<String>): List<BlankAssignmentQuestion>
}
