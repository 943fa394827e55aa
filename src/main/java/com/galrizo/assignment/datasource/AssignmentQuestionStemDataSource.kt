/*
 * Declares the suspending source that produces question stem data for a received assignment.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.datasource.bean.AssignmentQuestionStemDataBean

interface AssignmentQuestionStemDataSource {
    suspend fun getOrSyncAssignmentData(receiveAssignment: ReceiveAssignmentDTO): AssignmentQuestionStemDataBean
}
