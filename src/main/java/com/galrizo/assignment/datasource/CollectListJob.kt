/*
 * Queries locally stored collected content by received id.
 */
package com.galrizo.assignment.datasource

import com.galrizo.assignment.database.entity.CollectBean

/**
 * 查询收藏内容
 */
class CollectListJob(
    private val context: SubmitAnswerContext
) {
    operator fun invoke() = with(context) { repository.collectLocalSource.query(receivedId) }
}

/**
 * Runs the same query without building a SubmitAnswerContext.
 */
suspend fun AssignmentDetailRepository.collectListJob(receivedId: String): List<CollectBean> {
    return collectLocalSource.query(receivedId)
}
