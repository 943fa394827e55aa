/*
 * Turns the history statistics list into chart pages. On e-ink devices a list of 30 or more items
 * is split into 30-item pages, and everywhere else it all goes into one page. invoke wires the
 * single-page builder, the index-range getter and the multi-page builder together, then lets
 * ChartDataSelector pick one.
 */
package com.galrizo.assignment.statistics.exam

import com.galrizo.api.response.ExamStatisticsHistoryDTO
import com.galrizo.api.response.ExamStatisticsHistoryItemDTO
import com.galrizo.assignment.utils.MacUtil

/**
 *  历史统计中折线图的数据封装
 *
 *  按 [SIGN_PAGE_SIZE] 对[historyListDTO] 中的数据进行转换
 */
internal class ChartDataArrayBuilder(
    internal val viewModel: ExamStatisticsDetailViewModel,
    internal val historyListDTO: ExamStatisticsHistoryDTO?
) : () -> ArrayList<ArrayList<ExamStatisticsHistoryItemDTO>> {
    companion object {
        /**
         * 一页之内做的列表最大展示数量
         */
        private const val SIGN_PAGE_SIZE: Int = 30
    }

    override fun invoke(): ArrayList<ArrayList<ExamStatisticsHistoryItemDTO>> {
        // A null DTO or null list gives size 0, which selects the single-page path and yields one
        // empty page.
        val size = historyListDTO?.historyStatisticsList?.size ?: 0

        // 构建单页数据源
        val signPageBuilder = SignPageBuilder(this)

        //Page 分割
        val itemAccessor = ItemArrayGetter(this)
        val multiPageBuilder = MultiPageBuilder(this, size, SIGN_PAGE_SIZE, itemAccessor)


        val pageBuilder = ChartDataSelector(size, SIGN_PAGE_SIZE, signPageBuilder, multiPageBuilder)

        // Off e-ink the list is never split, whatever its size.
        return if (MacUtil.isEink()) pageBuilder() else signPageBuilder()
    }
}
