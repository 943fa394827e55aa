/*
 * Deletes remarks of one remark type for the received id, only in the answer and stem regions.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.response.ContentRegion

/**
 * 删除作业答案
 */
class DeleteRemarkListJob(
    private val context: SubmitAnswerContext,
    @RemarkType
    private val remarkType: Int
) {

    operator fun invoke() = with(context) {
        // The single type is wrapped in a list.
        repository.remarkDataSource.deleteRemarkList(
            receivedId,
            listOf(remarkType),
            listOf(ContentRegion.ANSWER_REGION, ContentRegion.STEM_REGION)
        )
    }
}
