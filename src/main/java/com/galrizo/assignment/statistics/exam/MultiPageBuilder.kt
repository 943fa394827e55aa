/*
 * Cuts the history list into pages of signPageSize items by stepping through start indices. Each
 * inclusive range is fetched through getItemArray and logged. The final page is taken back from
 * the list end, so it is always full and may overlap the page before it.
 */
package com.galrizo.assignment.statistics.exam

import com.galrizo.api.response.ExamStatisticsHistoryItemDTO

/**
 * 构造多页的ChartItem
 */
internal fun MultiPageBuilder(
    builder: ChartDataArrayBuilder,
    size: Int,
    signPageSize: Int,
    getItemArray: (Int, Int) -> java.util.ArrayList<ExamStatisticsHistoryItemDTO>
): () -> java.util.ArrayList<java.util.ArrayList<ExamStatisticsHistoryItemDTO>> = {
    val pages = arrayListOf<ArrayList<ExamStatisticsHistoryItemDTO>>()
    val progression = 0 until size step signPageSize
    val iterator = progression.iterator()
    while (iterator.hasNext()) {
        val start: Int = iterator.next()

        // Page 添加 按signPageSize 分割，最后一页从末尾往前取满一页
        val remaining = size - start
        // This is negative when size < signPageSize, and the selector only picks this builder when
        // size is at least signPageSize.
        val lastPageStart = size - signPageSize
        // With size 70 and a page size of 30, the starts 0, 30 and 60 give the ranges 0..29,
        // 30..59 and 40..69.
        val pair = if (remaining <= signPageSize) Pair(lastPageStart, size - 1) else Pair(start, start + signPageSize - 1)
        val startIndex = pair.first
        val lastIndex = pair.second
        builder.viewModel.logger.info(
            "buildHistoryListArray#multiPage 当前读取数据始末 startIndex " + startIndex + " " +
                    "lastIndex " + lastIndex
        )

        // Both indices are inclusive, and the getter adds one to the end for subList.
        pages.add(getItemArray(startIndex, lastIndex))
    }

    pages
}
