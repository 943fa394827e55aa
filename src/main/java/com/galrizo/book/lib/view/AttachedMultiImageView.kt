/*
 * Stacks two image views: a background loaded by Glide from a URL and a foreground that shows
 * handwriting drawn by SignaturePad. setBackground cancels any earlier load, scales the bitmap
 * down to a maximum width and reports the shown size through CallBack. setHandWriteDataSource
 * draws each note's paths to a bitmap and scales it to the pad height. getImgRealUrl adds a
 * width-resize query whose format depends on the URL's host.
 */
package com.galrizo.book.lib.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.book.lib.datasource.bean.NoteContent
import com.galrizo.book.lib.utils.AppUtils
import com.galrizo.book.lib.utils.ImageUtils
import com.galrizo.scholl_book_library.R

class AttachedMultiImageView : FrameLayout {
    private val backgroundImg: ImageView
    internal val foregroundImg: ImageView
    /**
     * Holds the Glide target of the load in progress, so the next setBackground call can cancel it
     * before it starts a new one.
     */
    private var backgroundTarget: CustomTarget<Bitmap>? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.book_layout_answer_mutil_image, this, true)
        backgroundImg = findViewById(R.id.ivBackground)
        foregroundImg = findViewById(R.id.ivForeground)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        LayoutInflater.from(context).inflate(R.layout.book_layout_answer_mutil_image, this, true)
        backgroundImg = findViewById(R.id.ivBackground)
        foregroundImg = findViewById(R.id.ivForeground)
    }

    /**
     * Sets the size to zero and drops the drawable, so the view holds no old bitmap and takes no
     * space until a new image sets its width.
     */
    fun clearImageView(imageView: ImageView?) {//内存优化
        if (imageView != null) {
            imageView.layoutParams.width = 0
            imageView.layoutParams.height = 0
            imageView.setImageDrawable(null)
        }
    }

    fun setBackground(backgroundUrl: String?, maxLayoutWidth: Int, callBack: CallBack) {
        clearImageView(backgroundImg)
        // Cancelling the previous target stops a late result of an older URL from overwriting the
        // new background.
        backgroundTarget?.let { Glide.with(context).clear(it) }
        backgroundTarget = null
        // A null or blank URL leaves the background empty and never calls callBack.
        if (backgroundUrl.isNullOrBlank()) return

        backgroundTarget = Glide.with(context)
            .asBitmap()
            .load(backgroundUrl)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The load finishes asynchronously, so the view's context may already be
                    // destroyed when it arrives.
                    if (AppUtils.isDestroy(context)) return
                    if (resource.isRecycled) return
                    // Example with maxLayoutWidth 800: a 500x400 bitmap is shown as it is and
                    // reports Size(500,400), and a 1200x900 bitmap is scaled to 800x600 and
                    // reports Size(800,600).
                    if (resource.width <= maxLayoutWidth) {
                        val size = Size(resource.width, resource.height)
                        backgroundImg.layoutParams.width = resource.width
                        backgroundImg.setImageBitmap(resource)
                        callBack.call(size)
                    } else {//大于最大宽度，按比例缩放
                        val toWidth = maxLayoutWidth
                        val h = toWidth * 1.0F * resource.height / resource.width
                        backgroundImg.layoutParams.width = toWidth
                        backgroundImg.setImageBitmap(ImageUtils.zoomImg(resource, toWidth, h.toInt()))
                        val size = Size(toWidth, h.toInt())
                        callBack.call(size)
                    }
                }
            });
    }

    /**
     * Visibility follows isShow even when noteContent is null, and a null noteContent leaves the
     * current foreground image in place. Each note is drawn under the key "$key-$index".
     */
    fun setHandWriteDataSource(isShow: Boolean, key: String, padHeight: Int = 0, noteContent: Collection<NoteContent>?) {
        foregroundImg.visibility = if (isShow) VISIBLE else GONE

        if (noteContent != null) {
            clearImageView(foregroundImg)
            noteContent.forEachIndexed { index, content ->
                SignaturePad.getBitmapFromPaths(
                    "$key-$index",
                    content.content,
                    content.containerRect.width,
                    content.containerRect.height,
                    object : SignaturePad.OnGetBitmapFromPathCallback {
                        override fun onGetBitmapFromPathCallback(key: String?, oldBitmap: Bitmap?) {
                            if (AppUtils.isDestroy(context)) return
                            if (oldBitmap?.isRecycled == true) return

                            val toHeight = padHeight
                            val h = content.containerRect.height
                            val w = content.containerRect.width
                            // Width follows the note's aspect ratio at the pad height. Example:
                            // padHeight 300 and a 400x200 rect give toWidth 600.
                            val toWidth = (padHeight * 1.0F * w / h).toInt()

                            // 无笔迹时生成空白位图占位
                            val bitmap = if ((content.content?.isEmpty() != false) && (w > 0 && h > 0) && (toWidth > 0 && toHeight > 0)) {
                                Bitmap.createBitmap(toWidth, toHeight, Bitmap.Config.ARGB_8888)
                            } else oldBitmap

                            if (AppUtils.isDestroy(context)) return
                            if (bitmap?.isRecycled == true) return
                            // A missing or zero-sized bitmap leaves the foreground as
                            // clearImageView left it.
                            if (bitmap == null || bitmap.width == 0 || bitmap.height == 0) return

                            // Only the width is set here, and the height keeps its current value
                            // in the layout params.
                            foregroundImg.layoutParams.width = toWidth

                            foregroundImg.setImageBitmap(ImageUtils.zoomImg(bitmap, toWidth, toHeight))
                        }
                    }
                )
            }
        }
    }

    /**
     * A URI with no host returns sourceUrl unchanged. Example: w 400 appends a resize to width
     * 400, in one of two query formats chosen by the host prefix.
     */
    fun getImgRealUrl(sourceUrl: String, w: Int): String {
        var url = ""
        val parse = Uri.parse(sourceUrl)
        parse.host?.let {
            url = if (it.startsWith("oss-bucket.example")) {
                "$sourceUrl?x-oss-process=image/resize,w_" + w + ",mfit"
            } else {
                "$sourceUrl?imageView2/2/w/" + w
            }
        }
        return if (url.isNotEmpty()) url else sourceUrl
    }

    /**
     * Receives the size the background is shown at after any scaling.
     */
    interface CallBack {
        fun call(size: Size)
    }
}
