/*
 * Vertical LinearLayout that shows a list of images as ImageView children. Each setter removes all
 * children, adds one ImageView per item and fills it asynchronously. URLs load through Glide,
 * while handwriting paths render through SignaturePad. Each callback scales its bitmap to a fixed
 * width or height, keeping the aspect ratio. Because every callback captures its own ImageView,
 * child order follows input order even when loads finish out of order. Callbacks return early once
 * the context is destroyed or the bitmap is recycled.
 */
package com.galrizo.book.lib.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.book.lib.utils.AppUtils
import com.galrizo.book.lib.utils.ImageUtils
import com.galrizo.svg.ContainerRect
import com.zennevo.base.notepad.SignaturePath

/**
 * 用于展示多张图片的组件（这里主要用于显示答案列表的模式）
 */
class AnswerMutableImgView : LinearLayout {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        init()
    }

    fun init() {
        // Without this, a LinearLayout with no background skips onDraw.
        setWillNotDraw(false)
        orientation = VERTICAL
    }

    /**
     * 设置图片的接口方法一:通过宽度计算显示
     */
    fun setImageDataList(maxLayoutWidth: Int, imgList: Collection<String>?) {

        clear()
        // Assumes layout params already exist, e.g. the view was inflated into a parent; on a null
        // layoutParams this throws.
        layoutParams.width = maxLayoutWidth

        imgList?.forEach { src ->

            val view = ImageView(context)
            // FIT_XY stretches the bitmap to the view's bounds, so the width set in the callback
            // decides the shown size.
            view.scaleType = ImageView.ScaleType.FIT_XY
            this.addView(view, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            )

            Glide.with(context)
                    .asBitmap()
                    .load(src)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(object : CustomTarget<Bitmap>() {

                        override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                        ) {
                            if (AppUtils.isDestroy(context) || resource.isRecycled) return
                            // Keeps the aspect ratio at the fixed width, e.g. maxLayoutWidth 560
                            // and an 800×400 bitmap give tH 280.
                            val tH = (maxLayoutWidth * resource.height.toFloat() / resource.width).toInt()
                            view.layoutParams.width = maxLayoutWidth
                            val b = ImageUtils.zoomImg(resource, maxLayoutWidth, tH)
                            view.setImageBitmap(b)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
        }
    }

    /**
     * 设置图片的接口方法二:通过高度计算显示
     */
    fun setImageDataListByHeight(maxHeight: Int, imgList: Collection<String>?) {
        clear()
        // Only the container height is fixed. Children still stack vertically, each with its own
        // computed width.
        layoutParams.height = maxHeight
        imgList?.forEach { src ->
            val view = ImageView(context)
            view.scaleType = ImageView.ScaleType.FIT_XY
            this.addView(view, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            )
            Glide.with(context)
                    .asBitmap()
                    .load(src)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(object : CustomTarget<Bitmap>() {

                        override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                        ) {
                            if (AppUtils.isDestroy(context) || resource.isRecycled) return
                            // e.g. maxHeight 200 and an 800×400 bitmap give tW 400.
                            val tW = (maxHeight * resource.width.toFloat() / resource.height).toInt()
                            view.layoutParams.width = tW
                            view.setImageBitmap(ImageUtils.zoomImg(resource, tW, maxHeight))
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
        }
    }

    /**
     * 添加手写笔迹内容的方法
     */
    fun setHandWriteDataSource(
            key: String,
            maxLayoutWidth: Int,
            noteContent: Collection<Pair<ContainerRect, List<SignaturePath>>>?
    ) {
        // A null list returns before clear, so the children already shown stay.
        if (noteContent == null) return

        clear()
        noteContent.forEachIndexed { index, pair ->
            val view = ImageView(context)
            // Per-item key built from the caller's key and the index, e.g. "q1-0", "q1-1".
            val k = "$key-$index"
            // Added with LinearLayout's default vertical params, match_parent width and
            // wrap_content height, until the callback sets its width.
            addView(view)
            SignaturePad.getBitmapFromPaths(k, pair.second, pair.first.width, pair.first.height, object : SignaturePad.OnGetBitmapFromPathCallback {
                override fun onGetBitmapFromPathCallback(key: String?, resource: Bitmap?) {
                    if (AppUtils.isDestroy(context) || resource?.isRecycled == true) return
                    resource?.apply {
                        // Empty bitmaps are skipped, so the aspect-ratio division below never
                        // divides by zero.
                        if (width == 0 || height == 0) return@apply
                        val tH = (maxLayoutWidth * height.toFloat() / width).toInt()
                        view.layoutParams.width = maxLayoutWidth
                        view.setImageBitmap(ImageUtils.zoomImg(this, maxLayoutWidth, tH))
                    }
                }
            })
        }
    }

    /**
     * 清理view
     */
    private fun clear() {
        // Every setter rebuilds the whole list, so each one starts from no children.
        removeAllViews()
    }
}
