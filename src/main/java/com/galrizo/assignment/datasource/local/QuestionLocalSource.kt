/*
 * Contract for saving assignment questions and reading them by received id, either all of them or
 * only the listed question ids.
 */
package com.galrizo.assignment.datasource.local

import com.galrizo.assignment.database.entity.AssignmentQuestionBean

interface QuestionLocalSource {

    fun query(receivedId: String): List<AssignmentQuestionBean>

    fun query(receivedId: String, questionIdList: Collection<String>): List<AssignmentQuestionBean>

    fun save(questionList: Collection<AssignmentQuestionBean>): Boolean
}
