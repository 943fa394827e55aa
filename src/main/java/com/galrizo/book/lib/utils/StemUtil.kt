/*
 * Computes sizes for stem images. getImageW derives the usable image width from an item width.
 * getImageH and getImageH1 scale an image's height to that width, keeping its aspect ratio, and
 * drawableToBm renders a drawable into a new bitmap.
 */
package com.galrizo.book.lib.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable

import com.galrizo.book.api.response.ImageItem
import com.galrizo.book.api.response.ImageRaw
import com.galrizo.scholl_book_library.R

import kotlin.math.ceil

/**
 * 题干的工具类
 */
object StemUtil {

    fun getImageW(context: Context, itemW: Int): Int {
        val deviderW = 2.toPx()
        val imgPaddingW = context.resources.getDimension(R.dimen.eink_stem_img_padding).toInt()
        val parentPadding =
            context.resources.getDimension(R.dimen.eink_stem_pad_padding).toInt()
        // 左右两侧的边框、图片内边距和外层内边距
        return itemW - (parentPadding + imgPaddingW + deviderW) * 2
    }

    fun getImageH(imageItem: ImageItem?, targetImageW: Int): Int {
        if (imageItem == null) {
            return 0
        }
        // Rounds up, e.g. height 300, width 400 and target 560 give 168000 / 400 = 420; a null
        // item gives 0.
        return ceil(imageItem.height.toInt() * targetImageW / imageItem.width.toDouble()).toInt()
    }

    fun getImageH1(imageItem: ImageRaw?, targetImageW: Int): Int {
        if (imageItem == null) {
            return 0
        }
        return ceil(imageItem.height * targetImageW / imageItem.width.toDouble()).toInt()
    }

    fun drawableToBm(drawable: Drawable, targetW: Int? = null, targetH: Int? = null): Bitmap {
        // Null targets fall back to the intrinsic size; drawables without one report -1, which
        // Bitmap.createBitmap rejects.
        val w: Int = targetW ?: drawable.intrinsicWidth

        val h: Int = targetH ?: drawable.intrinsicHeight

        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, w, h)
        drawable.draw(Canvas(bitmap))

        return bitmap
    }


}
