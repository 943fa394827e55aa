/*
 * Item decoration that reserves space around each cell and paints divider lines into that space
 * with one paint. getItemOffsets and onDraw must agree: every cell gets right and bottom strips of
 * width size, and top and left strips only when their flags are set.
 */
package com.galrizo.book.lib.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * One-pixel lines in color around each grid cell; the outer top and left edges only when asked.
 */
class DividerGridItemDecoration(
    context: Context,
    color: Int,
    private val drawTop: Boolean,
    private val drawLeft: Boolean
) : RecyclerView.ItemDecoration() {
    /**
     * Line thickness in pixels is the integer part of density, at least 1: density 2.75 gives 2.
     */
    private val size = maxOf(1, context.resources.displayMetrics.density.toInt())
    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(if (drawLeft) size else 0, if (drawTop) size else 0, size, size)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val l = child.left.toFloat()
            val t = child.top.toFloat()
            val r = child.right.toFloat()
            val b = child.bottom.toFloat()
            // The right strip and the bottom strip both reach r + size, so the corner square is
            // filled.
            c.drawRect(r, t, r + size, b + size, paint)
            c.drawRect(l, b, r + size, b + size, paint)
            if (drawTop) c.drawRect(l - size, t - size, r + size, t, paint)
            if (drawLeft) c.drawRect(l - size, t, l, b + size, paint)
        }
    }
}
