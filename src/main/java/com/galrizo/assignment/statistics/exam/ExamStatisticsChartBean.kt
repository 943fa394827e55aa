/*
 * Holds the data for one chart item in the exam statistics list: a title, one or more CombinedData
 * sets, optional left and right y-axis maxima, a date range and an optional limit-line value.
 */
package com.galrizo.assignment.statistics.exam

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galrizo.api.enums.DateRangeEnum
import com.github.mikephil.charting.data.CombinedData

data class ExamStatisticsChartBean(

        //title
        val title: String?,

        //图表数据
        val chartDataArray: ArrayList<CombinedData> = arrayListOf(),


        val chartData: CombinedData? = null,

        val showRank: Boolean = false,

        //图表y轴范围
        val leftMaxY: Float? = null,
        val rightMaxY: Float? = null,

        //时间跨度
        var dateRangeEnum: DateRangeEnum = DateRangeEnum.MONTH,

        //分割线
        val limitValue: Float? = null,
) : MultiItemEntity {
    /**
     * Returns TYPE_HISTORY for every instance, so ExamStatisticsAdapter gives all of these items
     * one view type.
     */
    override val itemType: Int get() {
        return ExamStatisticsAdapter.TYPE_HISTORY
    }
}
