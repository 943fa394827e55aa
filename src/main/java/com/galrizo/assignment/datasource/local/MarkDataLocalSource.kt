/*
 * Contract for bulk-saving question mark results and reading them by received id, optionally
 * narrowed to given question ids.
 */
package com.galrizo.assignment.datasource.local

import com.galrizo.assignment.database.entity.QuestionMarkResultBean

interface MarkDataLocalSource {

    fun save(assignmentInfoBeanList: Collection<QuestionMarkResultBean>): Boolean

    fun query(receivedId: String): List<QuestionMarkResultBean>

    fun query(receivedId: String, questionIdList: Collection<String>): List<QuestionMarkResultBean>
}
