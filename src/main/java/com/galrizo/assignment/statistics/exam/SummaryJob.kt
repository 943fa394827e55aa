/*
 * A suspending job that fetches the statistics summary for one receive id and passes it, or null,
 * to the callback.
 */
package com.galrizo.assignment.statistics.exam

import com.galrizo.api.response.ExamStatisticsSummaryDTO
import com.galrizo.assignment.datasource.AssignmentStatisticsDetailSource

/**
 * 获取当前试卷的统计概要
 */
internal class SummaryJob(
    private val source: AssignmentStatisticsDetailSource,
    private val receiveId: String,
    private val onResult: (ExamStatisticsSummaryDTO?) -> Unit
) : suspend () -> Unit {
    /**
     * The callback runs inside invoke, only after examSummary returns.
     */
    override suspend fun invoke() = onResult(source.examSummary(receiveId))
}
