/*
 * Declares a suspend fetch of question mark results for one received assignment.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.response.QuestionMarkResult

interface MarkDataNetSource {

    suspend fun syncMarkList(receivedId: String): List<QuestionMarkResult>
}
