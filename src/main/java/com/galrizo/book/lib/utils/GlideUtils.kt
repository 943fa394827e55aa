/*
 * Wraps Glide requests that load images by URL: one caches a bitmap and hands it to a
 * GlideCacheListener, one preloads into cache with a GlidePreloadListener, and others load
 * straight into an ImageView. Each call starts from Glide.with on the receiver Context, so request
 * lifetime follows that Context. loadSVGOrJPNG builds on glideCache and passes the bitmap to the
 * ImageView, while getImgUrl only builds a sized-image URL string.
 */
package com.galrizo.book.lib.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

/**
 *  Glide缓存Bitmap
 * @param url String
 * @param strategy Strategy
 * @param listener GlideCacheListener?
 */
fun Context.glideCache(
    url: String,
    listener: GlideCacheListener? = null,
    strategy: DiskCacheStrategy? = DiskCacheStrategy.ALL,
    skipMemory: Boolean? = false,
    intArray: IntArray? = null
) {


    // When intArray is given, its first two values are the target width and height, so it needs at
    // least two elements; otherwise the bitmap is decoded at its original size.
    val requestOptions: RequestOptions =
        intArray?.let { RequestOptions().override(it[0], intArray[1]) }
            ?: RequestOptions().override(Target.SIZE_ORIGINAL)

    requestOptions.skipMemoryCache(skipMemory ?: false)
    requestOptions.diskCacheStrategy(strategy ?: DiskCacheStrategy.ALL)
    val rm: RequestManager = Glide.with(this)


    // The request listener only reports failure; returning false from both callbacks lets Glide go
    // on to the target, whose onResourceReady delivers the bitmap to onCacheSuccess.
    rm.asBitmap().apply(requestOptions)
        .load(url)
        .addListener(object : RequestListener<Bitmap> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>?,
                isFirstResource: Boolean
            ): Boolean {
                listener?.onCacheFailed()
                return false
            }

            override fun onResourceReady(
                resource: Bitmap,
                model: Any?,
                target: Target<Bitmap>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }

        })
        .into(object : CustomTarget<Bitmap>() {
            override fun onLoadCleared(placeholder: Drawable?) {
                // 当 Glide 封装的 LifeCycle 中断时，会回调该方法
            }

            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                // 缓存成功后，返回 Bitmap 对象
                listener?.onCacheSuccess(resource)
            }

        })
}


/**
 *  加载网络图片进行预加载的工具方法
 */
fun Context.glidePreload(
    url: String,
    listener: GlidePreloadListener? = null,
    strategy: DiskCacheStrategy? = DiskCacheStrategy.ALL,
    skipMemory: Boolean? = false
) {

    // preload fetches and decodes into Glide's caches without a view, so success and failure are
    // reported only through the request listener's callbacks.
    Glide.with(this)
        .asBitmap()
        .skipMemoryCache(skipMemory ?: false)
        .diskCacheStrategy(strategy ?: DiskCacheStrategy.ALL)
        .load(url)
        .addListener(object : RequestListener<Bitmap> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>?,
                isFirstResource: Boolean
            ): Boolean {
                listener?.onPreloadFailed()
                return false
            }

            override fun onResourceReady(
                resource: Bitmap,
                model: Any?,
                target: Target<Bitmap>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                listener?.onPreloadSuccess(resource)

                return false
            }

        })
        .preload()

}

/**
 * 缓存图片后显示到 imageView
 * @param imageView
 * @param path
 */
fun Context.loadSVGOrJPNG(
    imageView: ImageView,
    path: String,
    visible: Int? = View.VISIBLE,
    strategy: DiskCacheStrategy? = DiskCacheStrategy.ALL
) {

    this.glideCache(path, object : GlideCacheListener {
        override fun onCacheSuccess(bitmap: Bitmap) {

            // Visibility is applied even when the bitmap turns out to be recycled, in which case
            // the image is left unchanged.
            imageView.visibility = visible ?: View.VISIBLE
            if (bitmap.isRecycled()) {
                return;
            }
            imageView.setImageBitmap(bitmap)

        }

        // A failed load leaves the ImageView's visibility and image untouched.
        override fun onCacheFailed() {

        }

    }, strategy = strategy)

}


fun Context.loadUrl(imageView: ImageView, url: String) {

    // Uses Glide's default drawable decoding, with disk caching of both source data and decoded
    // resources.
    Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView)

}

fun Context.loadSvgUseTag(url: String, imageView: ImageView) {
    // Requests a PictureDrawable instead of a bitmap, caching only the decoded resource on disk
    // and bypassing the memory cache.
    val requestBuilder: RequestBuilder<PictureDrawable> =
        Glide.with(this).`as`(PictureDrawable::class.java)
    requestBuilder
        .load(url)
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .skipMemoryCache(true)
        .into(object : CustomTarget<PictureDrawable>() {
            override fun onResourceReady(
                resource: PictureDrawable,
                transition: Transition<in PictureDrawable>?
            ) {
                // The URL is stored in the view's tag only once the drawable is ready, so the tag
                // names the last URL displayed.
                imageView.tag = url
                imageView.setImageDrawable(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {

            }
        })
}


/**
 *   glide 加载网络图片
 */
fun Context.glideLoad(
    url: String,
    iv: ImageView,
    strategy: DiskCacheStrategy? = DiskCacheStrategy.ALL,
    skipMemory: Boolean? = false,
    intArray: IntArray? = null

) {
    // Same sizing rule as glideCache (two values from intArray, or original size); the options
    // then go to a plain drawable load into iv.
    val requestOptions: RequestOptions =
        intArray?.let { RequestOptions().override(it[0], intArray[1]) }
            ?: RequestOptions().override(Target.SIZE_ORIGINAL)

    requestOptions.skipMemoryCache(skipMemory ?: false)
    requestOptions.diskCacheStrategy(strategy ?: DiskCacheStrategy.ALL)
    val rm: RequestManager = Glide.with(this)

    rm.load(url).apply(requestOptions)
        .into(iv);

}

/**
 * Appends a width parameter as a query string, e.g. url "a.jpg" and w 200 give
 * "a.jpg?imageView2/2/w/200".
 */
fun getImgUrl(url: String, w: Int): String {
    return "$url?imageView2/2/w/$w";
}
