/*
 * Declares the network calls behind the received-assignment list: paged search, subject list,
 * expedite messages, and marking a message as read. The first two have nullable return types.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.response.AssignmentSubjectStateDTO
import com.galrizo.api.response.ExpediteBean
import com.galrizo.api.response.PageListResponse
import com.galrizo.api.response.ReceiveAssignmentDTO

interface AssignmentListNetSource {
    /**
     * offset and limit select the page, and a null state, subject or keyword is passed on as-is.
     */
    suspend fun syncTeachingAssistant(
        classify: Int,
        state: Int?,
        subject: String?,
        keyword: String?,
        offset: Int,
        limit: Int
    ): PageListResponse<ReceiveAssignmentDTO>?

    suspend fun syncSubjectList(type: Int): List<AssignmentSubjectStateDTO>?

    suspend fun getExpediteData(classify: String?, read: Boolean): List<ExpediteBean>

    suspend fun readMessage(messageId: String?): Boolean
}
