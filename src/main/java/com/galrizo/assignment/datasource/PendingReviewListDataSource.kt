/*
 * Abstracts fetching one page of pending-review assignments, filtered by classify and subject and
 * paged by limit and offset, and fetching one published assignment's mark state.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.response.AssignmentMarkResultDTO
import com.galrizo.api.response.MarkAssignmentDTO
import com.galrizo.api.response.PageListResponse

/**
 * 待批抽象仓库.
 *
 */
interface PendingReviewListDataSource {
    suspend fun syncPendingReviewList(
        classify: Int,
        subject: String,
        limit: Int,
        offset: Int
    ): PageListResponse<MarkAssignmentDTO>

    suspend fun syncAssignmentMarkState(publishId: String): AssignmentMarkResultDTO
}
