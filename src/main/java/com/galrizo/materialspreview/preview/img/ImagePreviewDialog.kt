/*
 * Shows an image inside a vertical scroll view in the base dialog's content area. initChildView
 * builds the views once. loadMaterials then shows the progress indicator, clears the old image and
 * starts the new load. The host's OnLoadImageListener does the loading when one is set, and Glide
 * does it otherwise. Both paths report through the same OnLoadImageCallback, which hides the
 * progress indicator and shows a toast on failure.
 */
package com.galrizo.materialspreview.preview.img

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.galrizo.materialspreview.preview.BasePreviewDialog

/**
 * 图片预览：图片在可上下滚动的区域中居中显示。
 * 加载交给 [onLoadImageListener]，未设置时用 Glide 直接加载。
 */
class ImagePreviewDialog(
    context: Context,
    l: OnLifeCycleListener,
    isEInk: Boolean? = false
) : BasePreviewDialog(context, l, isEInk) {

    var onLoadImageListener: OnLoadImageListener? = null
        /**
         * The setter gets another JVM name so it doesn't clash with the explicit
         * setOnLoadImageListener below.
         */
        @JvmName("onLoadImageListenerValue") set

    fun setOnLoadImageListener(listener: OnLoadImageListener?) {
        onLoadImageListener = listener
    }

    private lateinit var imageView: ImageView

    override fun initChildView() {
        imageView = ImageView(context).apply {
            adjustViewBounds = true
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL
            )
        }
        val scrollView = ScrollView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            addView(imageView)
        }
        contentLayout.addView(scrollView)
    }

    override fun loadMaterials(url: String) {
        progressShow()
        // Cleared first so the previous image isn't left on screen while the new one loads.
        imageView.setImageDrawable(null)
        val callback = object : OnLoadImageCallback {
            override fun onLoadSuccess() {
                progressHide()
            }

            override fun onLoadFailed() {
                progressHide()
                toast("图片加载失败")
            }
        }
        // With a listener set, only the listener loads the image, and it must call the callback or
        // the progress indicator stays up. Glide is used only when the listener is null.
        onLoadImageListener?.onLoad(imageView, url, callback) ?: Glide.with(imageView).load(url)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean
                ): Boolean {
                    callback.onLoadFailed()
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?, model: Any?, target: Target<Drawable>?,
                    dataSource: DataSource?, isFirstResource: Boolean
                ): Boolean {
                    callback.onLoadSuccess()
                    // Returning false lets Glide go on and put the drawable into imageView itself.
                    return false
                }
            })
            .into(imageView)
    }
}
