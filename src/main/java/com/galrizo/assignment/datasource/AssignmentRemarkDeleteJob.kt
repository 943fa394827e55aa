/*
 * Deletes remarks of one remark type for the context's received id, only in the stem and
 * study-material writing-pad regions.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.response.ContentRegion

/**
 * 删除作业答案
 */
class AssignmentRemarkDeleteJob(
    private val context: SubmitAnswerContext,
    @RemarkType
    private val remarkType: Int
) {
    operator fun invoke() = with(context) {
        // The job's value is whatever delete returns.
        repository.assignmentRemarkDataSource.delete(
            receivedId,
            remarkType,
            listOf(ContentRegion.STEM_REGION, ContentRegion.STUDY_MATERIAL_WRITING_PAD)
        )
    }
}
