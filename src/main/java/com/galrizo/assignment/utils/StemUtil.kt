/*
 * Sizes stem images: it works out the drawable width inside a list item, scales heights to keep
 * the aspect ratio and renders drawables into bitmaps.
 */
package com.galrizo.assignment.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable

import com.galrizo.api.response.ImageItem
import com.galrizo.assignment.R

import kotlin.math.ceil

object StemUtil {

    /**
     * 取题干可绘制宽
     */
    fun getImageW(context: Context, itemW: Int): Int {
        // Subtracts the two dimension paddings and 2.toPx() on both sides; the dimension values
        // are truncated to whole pixels.
        return itemW - (context.resources.getDimension(R.dimen.eink_stem_img_padding).toInt() + 2.toPx() + context.resources.getDimension(
            R.dimen.eink_stem_pad_padding
        ).toInt()) * 2
    }

    /**
     * 取分等比高
     */
    fun getImageH(imageItem: ImageItem?, targetImageW: Int): Int {
        if (imageItem == null) return 0
        // Images narrower than the target keep their own height and are never scaled up;
        // otherwise, for example, 1000x333 at width 600 gives ceil(199.8) = 200.
        if (imageItem.width < targetImageW) return imageItem.height
        return ceil((imageItem.height * targetImageW).toDouble() / imageItem.width).toInt()
    }

    /**
     * 取分等比高
     */
    fun getImageH(originW: Int, originH: Int, targetImageW: Int): Int {
        // Unlike the overload above, this one scales up as well, e.g. 300x200 at width 600 gives
        // 400.
        return ceil((originH * targetImageW).toDouble() / originW).toInt()
    }


    /**
     * drawable2Bm
     */
    fun drawableToBm(drawable: Drawable, targetW: Int? = null, targetH: Int? = null): Bitmap {
        // Without targets the intrinsic size is used; a drawable that reports -1 then makes
        // createBitmap throw, so pass both sizes for such drawables.
        val iW = targetW ?: drawable.intrinsicWidth
        val iH = targetH ?: drawable.intrinsicHeight
        drawable.setBounds(0, 0, iW, iH)
        val bitmap = Bitmap.createBitmap(iW, iH, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.draw(canvas)
        return bitmap
    }
}
