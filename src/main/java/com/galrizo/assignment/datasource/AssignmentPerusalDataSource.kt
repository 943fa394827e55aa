/*
 * Defines one suspend call that turns a question-stem bean into perusal data; how the data is
 * obtained is up to each implementation.
 */
package com.galrizo.assignment.datasource

import com.galrizo.assignment.datasource.bean.AssignmentPerusalDataBean
import com.galrizo.assignment.datasource.bean.AssignmentQuestionStemDataBean

interface AssignmentPerusalDataSource {
    suspend fun getOrSyncAssignmentPerusalData(assignmentQuestionStemDataBean: AssignmentQuestionStemDataBean): AssignmentPerusalDataBean

}
