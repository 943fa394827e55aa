/*
 * Draws multi-line x-axis labels for an MPAndroidChart chart. The chart calls drawLabel once per
 * label, and this override makes one draw call per text line at the same x position.
 */
package com.galrizo.assignment.statistics.exam

import android.graphics.Canvas
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * 重写下XAxisRenderer，按换行符把x轴标签拆成多行逐行绘制
 */
class CustomXAxisRenderer(viewPortHandler: ViewPortHandler, xAxis: XAxis?, trans: Transformer?) :
    XAxisRenderer(viewPortHandler, xAxis, trans) {

    override fun drawLabel(
        c: Canvas?,
        formattedLabel: String,
        x: Float,
        y: Float,
        anchor: MPPointF?,
        angleDegrees: Float
    ) {
        // A label without a newline yields one piece, so it is drawn exactly as a single-line
        // label.
        val splitLabels = formattedLabel.split("\n")
        for (i in splitLabels.indices) {
            // Each line moves down by its index times the label paint size, so with a 30 px paint
            // the lines sit at y, y + 30 and y + 60.
            val labelOffset = i * mAxisLabelPaint.textSize;
            Utils.drawXAxisValue(
                c,
                splitLabels[i],
                x,
                y + labelOffset,
                mAxisLabelPaint,
                anchor,
                angleDegrees)
        }
    }
}
