/*
 * Overlays one bitmap on another by copying the back image and stretching the front image over its
 * full area.
 */
package com.galrizo.book.lib.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect

object BitmapUtils {

    /**
     * 两个bitmap 合并： backBitmap：被融合画
     * frontBitmap：融合画
     * 效果相当于canvas叠加，最终得到的bitmap与backBitmap尺寸相同，frontBitmap缩放绘制到整个区域
     */
    fun mergeBitmap(backBitmap: Bitmap?, frontBitmap: Bitmap?): Bitmap? {
        // If either input is null or recycled, the other one is returned as is, so the result may
        // be null or may not be a copy.
        if (backBitmap == null || backBitmap.isRecycled) {
            return frontBitmap
        }
        if (frontBitmap == null || frontBitmap.isRecycled) {
            return backBitmap
        }
        // Copying into a mutable ARGB_8888 bitmap leaves backBitmap unchanged.
        val newBitmap = backBitmap.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(newBitmap)
        val frontWidth = backBitmap.width
        val frontHeight = backBitmap.height
        val dstRect = Rect(0, 0, frontWidth, frontHeight)
        val backWidth = frontBitmap.width
        val backHeight = frontBitmap.height
        val srcRect = Rect(0, 0, backWidth, backHeight)
        canvas.drawBitmap(frontBitmap, srcRect, dstRect, null)
        return newBitmap
    }
}
