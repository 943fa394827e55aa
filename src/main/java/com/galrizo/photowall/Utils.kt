/*
 * Geometry for dragging and pinching photos: dp to pixels, finger distance and midpoint pivot,
 * applying scale and translation, and where a scaled view sits and how far it must move to stay in
 * its parent.
 */
package com.galrizo.photowall

import android.content.res.Resources
import android.graphics.PointF
import android.view.View
import kotlin.math.roundToInt
import kotlin.math.sqrt

/** dp 转 px */
fun Int.toPx(): Int = (Resources.getSystem().displayMetrics.density * this).roundToInt()

object Utils {

    fun getDistance(p1: PointF, p2: PointF): Float {
        val dx = p1.x - p2.x
        val dy = p1.y - p2.y
        // e.g. points (0,0) and (3,4) are 5 apart.
        return sqrt(dx * dx + dy * dy)
    }

    /** 以两指中点为缩放中心 */
    fun setPivot(v: View, p1: PointF, p2: PointF) {
        // The pivot is in the view's own coordinates, so both points must be too.
        v.pivotX = (p1.x + p2.x) / 2
        v.pivotY = (p1.y + p2.y) / 2
    }

    fun setChildLocation(v: View, scale: Float, translationX: Float, translationY: Float) {
        v.scaleX = scale
        v.scaleY = scale
        v.translationX = translationX
        v.translationY = translationY
    }

    /**
     * 以中心缩放后图片仍在父容器内的最大平移量
     * @param scaledW 缩放后的宽
     */
    fun getMaxDistance(v: View, parentW: Int, parentH: Int, scaledW: Float, scaledH: Float): FloatArray {
        val w = v.layoutParams?.width?.toFloat() ?: scaledW
        val h = v.layoutParams?.height?.toFloat() ?: scaledH
        // Scaling about the center moves the visible left edge by (w - scaledW) / 2; e.g. parent
        // 1000 and w 400 at half scale give 1000 - 200 - 100 = 700.
        return floatArrayOf(parentW - scaledW - (w - scaledW) / 2, parentH - scaledH - (h - scaledH) / 2)
    }

    /** 子控件缩放后在父容器中的左上角 */
    fun getVisibleLocation(child: View, translationX: Float = child.translationX, translationY: Float = child.translationY) =
        floatArrayOf(
            child.left + translationX + child.pivotX * (1 - child.scaleX),
            child.top + translationY + child.pivotY * (1 - child.scaleY)
        )

    /**
     * 子控件超出父容器时，移回边界内所需的平移量；不需要移动的方向为 -1
     */
    fun getBoundaryOffset(child: View, parent: View): FloatArray {
        val (x, y) = getVisibleLocation(child)
        // The upper bound is applied first, so a child larger than its parent ends at 0. e.g.
        // parent 1000, size 300, pos 800 gives target 700 and a translation 100 smaller.
        val fix = { pos: Float, size: Float, parentSize: Int, translation: Float ->
            val target = pos.coerceAtMost(parentSize - size).coerceAtLeast(0f)
            if (target == pos) -1f else translation + target - pos
        }
        return floatArrayOf(
            fix(x, child.width * child.scaleX, parent.width, child.translationX),
            fix(y, child.height * child.scaleY, parent.height, child.translationY)
        )
    }
}
