/*
 * Deletes the collected content stored locally under the context's received id.
 */
package com.galrizo.assignment.datasource

/**
 * 删除收藏内容
 */
class CollectDeleteJob(
    private val context: SubmitAnswerContext
) {
    operator fun invoke() = with(context) { repository.collectLocalSource.delete(receivedId) }
}
