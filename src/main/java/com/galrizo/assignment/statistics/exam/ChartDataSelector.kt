package com.galrizo.assignment.statistics.exam

import com.galrizo.api.response.ExamStatisticsHistoryItemDTO

/**
 * ChartItem数据列表的构造函数选择
 */
internal fun ChartDataSelector(
    size: Int,
    signPageSize: Int,
    signPage: () -> java.util.ArrayList<java.util.ArrayList<ExamStatisticsHistoryItemDTO>>,
    multiPage: () -> java.util.ArrayList<java.util.ArrayList<ExamStatisticsHistoryItemDTO>>
) = if (size < signPageSize) signPage else multiPage
