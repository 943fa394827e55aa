/*
 * Declares suspend calls for a paged list of assignments awaiting review, filtered by classify and
 * subject with limit and offset, and for the mark state of one publish.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.response.AssignmentMarkResultDTO
import com.galrizo.api.response.MarkAssignmentDTO
import com.galrizo.api.response.PageListResponse

interface PendingReviewListNetSource {
    suspend fun syncPendingReviewList(
        classify: Int,
        subject: String,
        limit: Int,
        offset: Int
    ): PageListResponse<MarkAssignmentDTO>

    suspend fun syncAssignmentMarkState(publishId: String): AssignmentMarkResultDTO

}
