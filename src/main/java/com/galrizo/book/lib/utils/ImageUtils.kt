/*
 * Resizes bitmaps with a matrix scale.
 */
package com.galrizo.book.lib.utils

import android.graphics.Bitmap
import android.graphics.Matrix

object ImageUtils {
    /**
     * Scales the bitmap to the given size.
     */
    fun zoomImg(bitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        val matrix = Matrix()
        // Scale factors are set per axis: a 200 by 100 bitmap zoomed to 100 by 100 uses 0.5 and
        // 1.0, with filtering on.
        matrix.postScale(newWidth.toFloat() / bitmap.width, newHeight.toFloat() / bitmap.height)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
