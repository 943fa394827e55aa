package com.galrizo.assignment.statistics.exam

import com.galrizo.api.response.ExamStatisticsHistoryItemDTO

/**
 * 构造一页的ChartItem
 */
internal fun SignPageBuilder(builder: ChartDataArrayBuilder)
        : () -> java.util.ArrayList<java.util.ArrayList<ExamStatisticsHistoryItemDTO>> = {
    val pages = arrayListOf<ArrayList<ExamStatisticsHistoryItemDTO>>()
    val items = arrayListOf<ExamStatisticsHistoryItemDTO>()
    builder.historyListDTO?.historyStatisticsList?.let { items.addAll(it) }
    pages.add(items)
    pages
}
