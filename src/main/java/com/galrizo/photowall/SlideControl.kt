/*
 * Drags a view by the offset between a stored touch point and the current one, once the move
 * passes a threshold.
 */
package com.galrizo.photowall

import android.graphics.PointF
import android.view.View

internal class SlideControl {

    fun slide(
        v: View,
        currX: Float,
        currY: Float,
        mLastMovePoint: PointF,
        isSliding: Boolean,
        callback: (isSliding: Boolean, move: Float) -> Unit
    ) {
        // Moves start only beyond a distance of 10 from mLastMovePoint; once isSliding is true,
        // every call moves the view.
        if (Utils.getDistance(mLastMovePoint, PointF(currX, currY)) > 10 || isSliding) {
            val downX = mLastMovePoint.x
            val downY = mLastMovePoint.y
            val moveX = currX - downX
            val moveY = currY - downY
            v.x += moveX
            v.y += moveY
            // The callback gets the raw current Y, not the offset. mLastMovePoint is not updated
            // here.
            callback(true, currY)
        }
    }
}
