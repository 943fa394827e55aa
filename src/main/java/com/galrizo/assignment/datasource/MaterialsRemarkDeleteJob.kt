/*
 * Deletes the study-material writing-pad records of one remark type for a received assignment and
 * returns the data source's Boolean result.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.response.ContentRegion

suspend fun AssignmentDetailRepository.materialsRemarkDeleteJob(
    receivedId: String,
    remarkType: Int
): Boolean {
    return assignmentRemarkDataSource.delete(
        receivedId,
        remarkType,
        listOf(ContentRegion.STUDY_MATERIAL_WRITING_PAD)
    )
}
