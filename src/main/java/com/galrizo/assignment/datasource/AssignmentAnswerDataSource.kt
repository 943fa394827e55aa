/*
 * Declares a single suspend call that returns answer data for an assignment question stem bean.
 */
package com.galrizo.assignment.datasource

import com.galrizo.assignment.datasource.bean.AssignmentAnswerDataBean
import com.galrizo.assignment.datasource.bean.AssignmentQuestionStemDataBean

interface AssignmentAnswerDataSource {

    suspend fun getOrSyncAssignmentAnswerData(assignmentDataBean: AssignmentQuestionStemDataBean): AssignmentAnswerDataBean

}
