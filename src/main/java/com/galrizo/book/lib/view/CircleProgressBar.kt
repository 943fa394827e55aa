/*
 * Custom view that draws a progress ring and its percentage text from a progress value clamped to
 * 0..100. The setters store a value and call invalidate. onDraw recomputes all geometry from the
 * current size on every draw, so nothing is cached between draws.
 */
package com.galrizo.book.lib.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Ring showing a percentage: firstColor is the track, secondColor the done part, with the
 * percentage written in the middle.
 */
class CircleProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var progress = 0f
    private var firstColor = Color.LTGRAY
    private var secondColor = Color.GREEN

    fun setProgress(progress: Float) {
        // Out-of-range values are clamped: 150 draws as 100%, and -5 draws as 0%.
        this.progress = progress.coerceIn(0f, 100f)
        invalidate()
    }

    fun setCircleLayoutWidth(width: Int) {
        // With no layout params yet, nothing changes. Otherwise width and height become equal, and
        // reassigning the params triggers a new layout.
        layoutParams = layoutParams?.apply {
            this.width = width
            this.height = width
        }
    }

    fun setFirstColor(color: Int) {
        firstColor = color
        invalidate()
    }

    fun setSecondColor(color: Int) {
        secondColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The ring fits the smaller side. A 200 by 100 view gives size 100, stroke 10 and an arc
        // rect from 5 to 95, which keeps the stroke inside the view.
        val size = minOf(width, height).toFloat()
        val stroke = size / 10
        rect.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        paint.color = firstColor
        canvas.drawArc(rect, 0f, 360f, false, paint)
        paint.color = secondColor
        // The sweep starts at 12 o'clock: a progress of 25 sweeps 90 degrees clockwise.
        canvas.drawArc(rect, -90f, progress * 3.6f, false, paint)
        paint.style = Paint.Style.FILL
        paint.textSize = size / 5
        paint.textAlign = Paint.Align.CENTER
        // The baseline is shifted by half of descent plus ascent, which centers the text
        // vertically. The text shows the truncated value, so 99.9 reads 99%.
        canvas.drawText("${progress.toInt()}%", size / 2, size / 2 - (paint.descent() + paint.ascent()) / 2, paint)
    }
}
