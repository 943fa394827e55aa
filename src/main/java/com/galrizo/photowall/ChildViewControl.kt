/*
 * Creates image views for the photo wall, sizes them from their bitmaps and puts restored images
 * back at saved positions. getFitImageViewSize scales the bitmap by the parent scale and caps its
 * width at rootW minus 4.toPx(), keeping the aspect ratio. It then installs top-aligned
 * RelativeLayout params and returns the pair that recoveryImage later takes as ivSize.
 * recoveryImage turns a saved relative location into translations on the PhotoWall, caps them at
 * Utils.getMaxDistance, removes the padding, then applies position and scale together.
 */
package com.galrizo.photowall

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

class ChildViewControl {
    /**
     * 创建子控件
     * */
    fun createImageView(
        context: Context,
        onDeleteClick: PhotoWallImageView.OnClickListener
    ): PhotoWallImageView {
        return PhotoWallImageView(context).apply {
            setScaleType(ImageView.ScaleType.FIT_XY)
            setOnDeleteListener(onDeleteClick)
        }
    }

    /**
     * 设置默认的 iv大小
     * @param rootW  DesignedView的父容器宽
     * */
    fun getFitImageViewSize(
        iv: PhotoWallImageView, rootW: Int, imgBitmap: Bitmap?, parentScale: Float? = 1f
    ): Pair<Int, Int> {
        val (w, h) = getDefaultSize(rootW - 4.toPx(), imgBitmap, parentScale ?: 1f)

        iv.layoutParams = RelativeLayout.LayoutParams(w, h).apply { addRule(RelativeLayout.ALIGN_PARENT_TOP) }
        return w to h
    }

    /**
     * 获取图片初始显示大小
     * @param rootW  DesignedView的父容器宽
     * */
    private fun getDefaultSize(
        rootW: Int, imgBitmap: Bitmap?, parentScale: Float
    ): Pair<Int, Int> {
        // Without a bitmap both values stay WRAP_CONTENT, so the returned pair holds that constant
        // rather than pixel sizes.
        var w = ViewGroup.LayoutParams.WRAP_CONTENT
        var h = ViewGroup.LayoutParams.WRAP_CONTENT
        imgBitmap?.let {
            val scaledW = it.width * parentScale
            val scaledH = it.height * parentScale

            // 宽度不超过父容器，高度按比例缩放
            w = if (scaledW < rootW) scaledW.toInt() else rootW
            // Example: a 1000x500 bitmap at parentScale 1 with rootW 800 gives w = 800 and h = 800
            // / 1000 * 500 = 400.
            h = (w / scaledW * scaledH).toInt()
        }
        return w to h
    }


    /**
     * 恢复图片位置
     * @param h designedPaper的高
     * @param ivSize 图片的初始宽高
     * */
    fun recoveryImage(
        iv: PhotoWallImageView,
        pw: PhotoWall,
        relativeLocation: FloatArray,
        scale: Float,
        h: Int,
        ivSize: Pair<Int, Int>
    ) {
        // Fewer than two entries falls back to the top-left corner (0, 0).
        val location = if (relativeLocation.size < 2) floatArrayOf(0f, 0f) else relativeLocation

        // reCalIvX shifts a pivot by half the size change caused by scaling: width 400, scale 2
        // and pivot 200 give 200 - (400 - 800) / 2 = 400.
        val scaleSize: Float.() -> Float = { times(scale) }
        //子元素真实位置
        val reCalIvX: (Float, Float) -> Float = { x, pivot ->
            pivot - (x - x.scaleSize()) / 2
        }

        // A paper no taller than the PhotoWall is measured with the wall's height instead, so
        // relative y maps onto the wall.
        var tempRawH = h
        if (h <= pw.height) {       //如果DesignPaper比PhotoWall小
            tempRawH = pw.height
        }

        //根据缩放得到最大距离
        val maxWH = Utils.getMaxDistance(
            iv, pw.width, tempRawH, ivSize.first.toFloat().scaleSize(), ivSize.second.toFloat().scaleSize()
        )

        // designPaper上点位置 * 宽/高 + 缩放后超出的距离/2
        var translateX = reCalIvX(ivSize.first.toFloat(), location[0] * pw.width)
        var translateY = reCalIvX(ivSize.second.toFloat(), location[1] * tempRawH)

        //超出最大的距离就放在边缘
        translateX = if (translateX > maxWH[0]) maxWH[0] else translateX
        // Only an upper limit is applied on each axis; values below the maximum, including
        // negative ones, pass through unchanged.
        translateY = if (translateY > maxWH[1]) maxWH[1] else translateY

        // PhotoWall 上点位置 = DesignedView + Padding
        translateX -= pw.paddingLeft
        translateY -= pw.paddingTop

        Utils.setChildLocation(iv, scale, translateX, translateY)
        iv.setBtnScale(scale)
    }
}
