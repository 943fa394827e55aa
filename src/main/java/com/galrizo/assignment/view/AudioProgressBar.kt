/*
 * Custom view that draws a light gray track over its full size and a dark gray fill from the left
 * edge, as wide as the view's width times progress.
 */
package com.galrizo.assignment.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 音频播放进度条，progress 为 0..1 的播放比例
 */
class AudioProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var progress: Float = 0f
        set(value) {
            // NaN becomes 0 and other values are clamped, e.g. 1.3 draws as 1; invalidate triggers
            // the redraw.
            field = if (value.isNaN()) 0f else value.coerceIn(0f, 1f)
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = Color.LTGRAY
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        paint.color = Color.DKGRAY
        canvas.drawRect(0f, 0f, width * progress, height.toFloat(), paint)
    }
}
