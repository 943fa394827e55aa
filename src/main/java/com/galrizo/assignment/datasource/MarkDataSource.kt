/*
 * Contract for syncing mark results by received id, returning either a success flag or the result
 * list.
 */
package com.galrizo.assignment.datasource

import com.galrizo.assignment.database.entity.QuestionMarkResultBean

interface MarkDataSource {
    suspend fun syncMarkList(receivedId: String): Boolean
    suspend fun syncMarkDataList(receivedId: String): List<QuestionMarkResultBean>
}
