package com.galrizo.assignment.statistics.exam

import com.galrizo.api.response.ExamStatisticsHistoryItemDTO

/**
 * 根据开始与结束下标（均包含）获取一个Item数据列表
 */
internal fun ItemArrayGetter(builder: ChartDataArrayBuilder)
        : (Int, Int) -> java.util.ArrayList<ExamStatisticsHistoryItemDTO> = { start: Int, end: Int ->
    val items = arrayListOf<ExamStatisticsHistoryItemDTO>()
    val subList = builder.historyListDTO?.historyStatisticsList?.subList(start, end + 1)
    subList?.let { items.addAll(it) }
    items
}
