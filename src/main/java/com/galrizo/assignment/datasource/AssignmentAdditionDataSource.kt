/*
 * Declares suspend lookups of extra assignment data: a get-or-sync fetch for a question stem bean,
 * and per-question state for a received assignment.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.response.AssignmentQuestionStateDTO
import com.galrizo.assignment.datasource.bean.AssignmentAdditionDataBean
import com.galrizo.assignment.datasource.bean.AssignmentQuestionStemDataBean

interface AssignmentAdditionDataSource {

    suspend fun getOrSyncAssignmentAdditionData(assignmentQuestionStemDataBean: AssignmentQuestionStemDataBean): AssignmentAdditionDataBean

    /**
     * 得到[receiveId]下[questionIds]的数据。
     */
    suspend fun getQuestionState(receiveId: String, questionIds: List<String>): List<AssignmentQuestionStateDTO>

}
