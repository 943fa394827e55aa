/*
 * A suspending job that loads the exam detail for one receive id and passes the result, possibly
 * null, to the callback.
 */
package com.galrizo.assignment.statistics.exam

import com.galrizo.api.response.ExamStatisticsExamDetailDTO
import com.galrizo.assignment.datasource.AssignmentStatisticsDetailSource

/**
 * 获取试卷信息
 */
internal class DetailJob(
    private val source: AssignmentStatisticsDetailSource,
    private val receiveId: String,
    private val onResult: (ExamStatisticsExamDetailDTO?) -> Unit
) : suspend () -> Unit {
    /**
     * If examDetail throws, onResult is not called.
     */
    override suspend fun invoke() = onResult(source.examDetail(receiveId))
}
