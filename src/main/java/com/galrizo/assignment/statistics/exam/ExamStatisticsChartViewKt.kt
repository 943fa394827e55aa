/*
 * Extension functions that style the CombinedChart inside ExamStatisticsChartView for two charts.
 * One is a score history chart with left and right Y axes; the other is a mastery chart with a 0
 * to 100 percent axis and a threshold line. Each installs an X label formatter that holds the data
 * given here. That formatter finds the first line data set's entry at each X value and formats the
 * publish time from the entry's data object as a two-line date. Data arrives later through
 * setData, whose leftMaxY and rightMaxY, when passed, replace the Y bounds set here.
 */
@file:JvmName("ExamStatisticsChartViewKt")

package com.galrizo.assignment.statistics.exam

import android.graphics.Color

import com.galrizo.api.response.ExamStatisticsAssignmentDTO
import com.galrizo.api.response.ExamStatisticsHistoryItemDTO
import com.galrizo.api.response.ExamStatisticsScoreStateDTO
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.CommonUtil
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.base.utils.TimeUtils
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.formatter.IAxisValueFormatter

fun ExamStatisticsChartView.initHistoryChart(
    chartData: CombinedData?
) {
    val chartView = findViewById<CombinedChart>(R.id.chartView)
    // 初始化参数
    chartView.initParams()
    // 1 设置图标描述属性
    val description = Description()
    description.text = ""
    chartView.description = description
    val textSize = if (MacUtil.isEink()) 14f else 10f
    // 2 设置X轴
    // 2.1 X轴标签刻度格式化显示 string
    chartView.xAxis.textSize = textSize
    // The formatter reads the chartData captured by this call, not what setData installs later.
    // Every line entry's data must be an ExamStatisticsHistoryItemDTO, or the cast throws. X
    // values with no entry, such as the -1 slot that setData adds, get an empty label.
    chartView.xAxis.valueFormatter = object : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase?): String {
            val entryList = chartData?.lineData?.getDataSetByIndex(0)?.getEntriesForXValue(value)
            if (entryList != null && entryList.isNotEmpty()) {
                var markerShowDataInfo = entryList[0]
                val scoreBean = markerShowDataInfo.data as ExamStatisticsHistoryItemDTO
                return TimeUtils.timeFormat(scoreBean.publishTime, "MM/dd\nyyyy")
            }
            return ""
        }
    }

    if (MacUtil.isEink()) {
        // 墨水屏不提供
    } else {
        chartView.isDragXEnabled = true
        chartView.isDragYEnabled = false  // 不允许Y方向操作

        chartView.isScaleXEnabled = true
        chartView.isScaleYEnabled = false //不允许Y方向缩放
    }

    // 4 设置左侧纵坐标轴
    chartView.axisLeft.apply {
        axisMinimum = 0f
        this.textSize = textSize
        // With force true, exactly 6 labels are spread evenly from minimum to maximum, so 0..5
        // gives steps of 1.
        this.setLabelCount(6, true)
        spaceTop = 0f
        spaceBottom = 0f
    }
    // 5 设置右侧纵坐标轴
    chartView.axisRight.apply {
        this.isEnabled = true
        // This starts at 1, but setData sets the minimum to rightMinY (0 by default) whenever
        // rightMaxY is passed.
        axisMinimum = 1f
        axisLineColor = Color.TRANSPARENT
        this.textSize = textSize
        this.setLabelCount(6, true)
        spaceTop = 0f
        spaceBottom = 0f
    }
    // 8 设置图表外执行填充
    chartView.extraBottomOffset = 20f // 图表下方额外留白
    chartView.extraTopOffset = 20f
    chartView.xAxisRenderer = CustomXAxisRenderer(
        chartView.viewPortHandler, chartView.xAxis,
        chartView.getTransformer(YAxis.AxisDependency.LEFT)
    )
}

fun ExamStatisticsChartView.initGraspChart(
    item: ExamStatisticsChartBean
) {
    val chartView = findViewById<CombinedChart>(R.id.chartView)
    // 初始化参数
    chartView.initParams()
    // 1 设置图标描述属性
    val description = Description()
    description.text = ""
    chartView.description = description
    val textSize = if (MacUtil.isEink()) 14f else 10f
    // 2 设置X轴
    // 2.1 X轴标签刻度格式化显示 string
    chartView.xAxis.textSize = textSize
    chartView.legend.isEnabled = false
    chartView.xAxis.valueFormatter = object : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase?): String {
            // Entries must carry a Pair whose second element holds the publish time. The first
            // element may be null and is not read here.
            val entryList = item.chartData?.lineData?.getDataSetByIndex(0)?.getEntriesForXValue(value)
            if (entryList != null && entryList.isNotEmpty()) {
                var markerShowDataInfo = entryList[0]
                val scoreBean = markerShowDataInfo.data as Pair<ExamStatisticsScoreStateDTO?, ExamStatisticsAssignmentDTO>
                return TimeUtils.timeFormat(scoreBean.second.publishTime, "MM/dd\nyyyy")
            }
            return ""
        }
    }

    // 4 设置左侧纵坐标轴
    chartView.axisLeft.apply {
        axisMinimum = 0f
        axisMaximum = 100f
        this.textSize = textSize
        this.setLabelCount(6, true)
        spaceTop = 0f
        spaceBottom = 0f
    }
    // 百分比格式的纵坐标标签
    chartView.axisLeft.valueFormatter = IAxisValueFormatter { value, _ -> value.toInt().toString() + '%' }
    // Clearing first keeps repeated calls from stacking limit lines.
    chartView.axisLeft.removeAllLimitLines()
    val limitLine = LimitLine(
            item.limitValue ?: 0f, CommonUtil.convertScore(item.limitValue ?: 0f).toString() + '%'
    )
    limitLine.textColor = Color.BLACK  // 设置文字颜色
    limitLine.lineWidth = 1f // 设置线宽
    limitLine.isEnabled = true
    limitLine.lineColor = if (MacUtil.isEink()) Color.BLACK else Color.parseColor("#6394F8")
    if (!MacUtil.isEink()) {
        // 设置实线/虚线
        limitLine.enableDashedLine(5f, 5f, 0f)
    }
    // At exactly 100 the line lies on the axis top, so its label goes below it to stay inside the
    // chart. Any other value puts the label above the line.
    limitLine.labelPosition = if (item.limitValue == 100f) LimitLine.LimitLabelPosition.RIGHT_BOTTOM else LimitLine.LimitLabelPosition.RIGHT_TOP
    chartView.axisLeft.addLimitLine(limitLine)

    // 8 设置图表外执行填充
    chartView.extraBottomOffset = 20f // 图表下方额外留白
    chartView.extraTopOffset = 10f
    chartView.xAxisRenderer = CustomXAxisRenderer(
        chartView.viewPortHandler, chartView.xAxis,
        chartView.getTransformer(YAxis.AxisDependency.LEFT)
    )
}
