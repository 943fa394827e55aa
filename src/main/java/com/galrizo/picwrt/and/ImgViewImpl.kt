/*
 * Default helpers for implementers: one builds an ImageView with a given layout size, the other
 * shows a bitmap in it.
 */
package com.galrizo.picwrt.and

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView

interface ImgViewImpl {

    /**
     * 创建 ImageView，设置对应的参数。
     */
    fun createImageView(context: Context, w: Int, h: Int): ImageView {
        return ImageView(context).apply {
            // w and h may also be MATCH_PARENT or WRAP_CONTENT.
            layoutParams = ViewGroup.LayoutParams(w, h)
        }
    }

    /**
     * ImageView 初始化
     */
    fun initImage(iv: ImageView, bm: Bitmap) {
        iv.setImageBitmap(bm)
    }
}
