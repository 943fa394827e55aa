/*
 * Shows either a combined chart or a no-data placeholder, and sets the chart's axis ranges from
 * the data given to setData. Each setData call first resets zoom and pan. It then either shows the
 * placeholder (or blanks the chart) when there are no line entries, or installs the data and sizes
 * the X axis and the optional Y axes around it. Styling comes from separate extension functions.
 */
package com.galrizo.assignment.statistics.exam

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.galrizo.assignment.R
import com.github.mikephil.charting.data.CombinedData
import kotlinx.android.synthetic.main.assignment_exam_statistics_chartview.view.*

class ExamStatisticsChartView : RelativeLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        // Passing true attaches the inflated layout to this view, which is what makes chartView,
        // llDataNull and ivTitle resolvable as children afterwards.
        LayoutInflater.from(context).inflate(R.layout.assignment_exam_statistics_chartview, this, true)
    }

    fun setData(
            title: String?,
            charData: CombinedData?,
            force: Boolean = false,
            barCount: Int? = null,
            defaultNotify: String? = "暂无数据",
            maximumNeedOffset: Boolean = false,
            leftMaxY: Float? = null,
            rightMaxY: Float? = null,
            rightMinY: Float = 0f
    ) {
        // 重置最小缩放比例
        chartView.setScaleMinima(1f, 1f)

        // An identity touch matrix drops any pan or zoom left over from the previous data.
        chartView.viewPortHandler.refresh(Matrix(), chartView, true)

        // Only line entries count, so data that has bars but no line entries is treated as empty.
        val hasLineData = charData != null && (charData.lineData?.entryCount ?: 0) != 0

        // A null or blank defaultNotify means the placeholder is never shown. Empty data then
        // falls through to the clearing branch, and the chart stays visible but blank.
        if (!defaultNotify.isNullOrBlank()) {
            if (!hasLineData) {
                val tvDataNull = findViewById<TextView>(R.id.tv_data_null)
                tvDataNull.text = defaultNotify
                chartView.visibility = View.GONE
                llDataNull.visibility = View.VISIBLE

                ivTitle.visibility = View.GONE

                return
            } else {
                chartView.visibility = View.VISIBLE
                llDataNull.visibility = View.GONE

                ivTitle.visibility = View.VISIBLE
            }
        }
        // This runs after the branch above, so an empty title hides ivTitle even when there is
        // data.
        if (title.isNullOrEmpty()) {
            ivTitle.visibility = View.GONE
        } else {
            ivTitle.visibility = View.VISIBLE
            ivTitle.text = title
        }

        if (!hasLineData) {
            // 数据为空 清空图表数据
            chartView.data?.apply {
                clearValues()
            }
            chartView.xAxis.apply {
                axisMinimum = -1f
                axisMaximum = 1f
            }
            chartView.invalidate()
            chartView.clear()
        } else {
            val lableCount = barCount ?: getLableCount(charData!!.lineData.entryCount)
            val xAxisDataCount = barCount ?: charData!!.dataSets[0].entryCount
            chartView.xAxis.resetAxisMaximum()
            chartView.xAxis.setLabelCount(lableCount + (if (maximumNeedOffset) 2 else 1), force)
            // 设置初始x坐标轴稍微向左偏移
            chartView.xAxis.axisMinimum = -1f
            // For example, 10 entries with maximumNeedOffset true give an X range of -1..11 and
            // lableCount + 2 labels. Without the offset the range is -1..10 with lableCount + 1
            // labels. A non-null barCount replaces both counts.
            chartView.xAxis.axisMaximum = xAxisDataCount + (if(maximumNeedOffset) 1 else 0).toFloat()
            chartView.data = charData
            // 设置左侧坐标轴范围
            leftMaxY?.let { maxY ->
                chartView.axisLeft.apply {
                    axisMinimum = 0f
                    // Maxima of 5 or less are raised to 5: leftMaxY 3 gives 0..5, while 12 gives
                    // 0..12.
                    if (maxY <= 5) {
                        axisMaximum = 5F
                    } else {
                        axisMaximum = maxY
                    }
                }
            }
            // 设置右侧坐标轴范围
            rightMaxY?.let { maxY ->
                chartView.axisRight.apply {
                    axisMinimum = rightMinY
                    if (maxY <= 5) {
                        axisMaximum = 5F
                    } else {
                        axisMaximum = maxY
                    }
                }
            }
            chartView.invalidate()
        }
    }
}
