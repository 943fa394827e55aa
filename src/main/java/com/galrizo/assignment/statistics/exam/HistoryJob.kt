/*
 * A suspending job that loads a subject's history statistics for a date range and delivers the
 * DTO, or null, through the callback.
 */
package com.galrizo.assignment.statistics.exam

import com.galrizo.api.enums.DateRangeEnum
import com.galrizo.api.response.ExamStatisticsHistoryDTO
import com.galrizo.assignment.datasource.AssignmentStatisticsDetailSource

/**
 * 获取科目在指定时间范围内的历史统计
 */
internal class HistoryJob(
    private val source: AssignmentStatisticsDetailSource,
    private val subject: String,
    private val defDateRange: DateRangeEnum,
    private val onResult: (ExamStatisticsHistoryDTO?) -> Unit
) : suspend () -> Unit {
    /**
     * Subject and range are fixed at construction, so each instance always queries the same ones.
     */
    override suspend fun invoke() = onResult(source.examHistoryDetail(subject, defDateRange))
}
