/*
 * Extension functions that apply a fixed MPAndroidChart style to radar charts, combined
 * bar-and-line charts, and their line and bar data sets. Small helpers turn nullable values into
 * display text or axis numbers and cap a label count at MAX_AXIS_COUNT. The style functions only
 * set properties and share no state, so they can be called in any order.
 */
package com.galrizo.assignment.statistics.exam

import android.graphics.Color
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.LineDataSet

fun RadarChart.initParams() {
    isRotationEnabled = false//不可以旋转
    // Forcing 6 labels across the 0 to 100 range puts them at 0, 20, 40, 60, 80 and 100.
    yAxis.setLabelCount(6, true)
    yAxis.axisMinimum = 0f
    yAxis.axisMaximum = 100f
    xAxis.textSize = 14f
    yAxis.textSize = 14f
    legend.isLegendCustom
    legend.textSize = 14f
    legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
    legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
    legend.textSize = 14f
    legend.formSize = 14f
    legend.formLineWidth = 14f
}

fun CombinedChart.initParams() {
    this.isDragEnabled = false       // 禁止拖拽
    this.setScaleEnabled(false)      //禁止放大缩小
    this.setDrawGridBackground(false)
    this.axisRight.isEnabled = false  //隐藏右侧Y轴
    // A transparent line hides the left axis line but keeps its 14-size labels.
    this.axisLeft.axisLineColor = Color.TRANSPARENT
    this.axisLeft.textSize = 14f
    // Adds extra space below the x-axis labels.
    this.extraBottomOffset = 10f
    this.xAxis.position = XAxis.XAxisPosition.BOTTOM
    this.xAxis.setDrawGridLines(false)
    xAxis.textSize = 14f
    this.legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER  //图例居中显示
    this.legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
    this.setDrawBarShadow(false)
    this.setHighlightFullBarEnabled(false)
    this.setDrawBorders(false)
    this.legend.textSize = 14f
    this.legend.formSize = 14f
    this.legend.formLineWidth = 14f
    this.description.textSize = 12f
}

fun LineDataSet.initParams() {
    this.color = Color.parseColor("#000000")
    this.lineWidth = 1.5f
    this.setCircleColor(Color.BLACK)
    this.circleRadius = 4f
    this.circleHoleRadius = 2.5f
    this.fillColor = Color.rgb(240, 238, 70) //此处可以修改填充区域颜色
    this.mode = LineDataSet.Mode.LINEAR
    this.setDrawValues(false) //是否绘制折线上的数据
    this.valueTextSize = 10f//折线上字体大小
    this.valueTextColor = Color.rgb(240, 238, 70)
    this.form = Legend.LegendForm.LINE //图例图形效果
    this.formSize = 16f //图例图形大小
    this.formLineWidth = 2f //Line形状时有效，图例宽度
    // Plots against the left axis, the only axis CombinedChart.initParams leaves enabled.
    this.axisDependency = YAxis.AxisDependency.LEFT
    this.highLightColor = Color.BLACK
}

fun BarDataSet.initParams() {
    this.color = Color.parseColor("#8c8c8c")
    this.setDrawValues(false)
    // Bars ignore touch highlighting.
    this.isHighlightEnabled = false
    this.form = Legend.LegendForm.SQUARE //图例图形效果
    this.formSize = 14f //图例图形大小
    this.formLineWidth = 14f //Line形状时有效，图例宽度
}

/**
 * Upper limit on the label count returned by getLableCount.
 */
const val MAX_AXIS_COUNT = 80

/**
 * Null, empty and whitespace-only strings become the no-data text, and any other string is
 * returned unchanged. For example, " " gives 无数据 and "85%" stays "85%".
 */
fun String?.toRateString(): String {
    return if (this == null || isBlank()) {
        "无数据"
    } else {
        this
    }
}

/**
 * Appends a percent sign to the Float's default text, so 85.5f gives "85.5%" and 90f gives
 * "90.0%".
 */
fun Float?.toRateString(): String {
    return if (this == null) {
        "无数据"
    } else {
        "${this}%"
    }
}

fun Float?.toAxis(): Float {
    // A missing value plots at 0f on the axis.
    return if (this == null) {
        0f
    } else {
        this
    }
}

fun getLableCount(count: Int): Int {
    // 120 gives 80 and 30 gives 30. Values below the limit, including negative ones, pass through
    // unchanged.
    return if (count > MAX_AXIS_COUNT) {
        MAX_AXIS_COUNT
    } else {
        count
    }
}
