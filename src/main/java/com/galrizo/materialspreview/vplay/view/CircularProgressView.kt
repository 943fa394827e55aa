/*
 * Draws a full-circle track and, over it, an arc running clockwise from the top whose sweep
 * follows progress. Each progress change redraws the view.
 */
package com.galrizo.materialspreview.vplay.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 环形下载进度，progress 为 0~100
 */
class CircularProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var progress: Int = 0
        set(value) {
            // Out-of-range values are clamped, e.g. 150 becomes 100.
            field = value.coerceIn(0, 100)
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4 * resources.displayMetrics.density
        strokeCap = Paint.Cap.ROUND
    }
    private val oval = RectF()

    override fun onDraw(canvas: Canvas) {
        // Inset by half the stroke width so the stroke isn't clipped at the view's edges.
        val inset = paint.strokeWidth / 2
        oval.set(inset, inset, width - inset, height - inset)
        paint.color = Color.parseColor("#DDDDDD")
        canvas.drawArc(oval, 0f, 360f, false, paint)
        paint.color = Color.parseColor("#3364B1")
        // -90 degrees is the top; progress 25 sweeps 90 degrees.
        canvas.drawArc(oval, -90f, 360f * progress / 100, false, paint)
    }
}
