/*
 * Wraps Glide requests: loading bitmaps into callbacks, preloading into the caches, loading images
 * into views, and loading SVGs as PictureDrawables. Most entry points return early when the
 * context is an Activity that is already destroyed, because Glide.with on a destroyed activity
 * throws. Size, memory-cache and disk-cache choices arrive as nullable parameters, and null falls
 * back to the defaults. loadSVGOrJPNG chooses between the SVG path and glideCache by looking at
 * the path's last three characters.
 */
package com.galrizo.assignment.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.galrizo.assignment.set.svg.SvgSoftwareLayerSetter

/**
 * Decodes url as a Bitmap into a CustomTarget with no view, then reports the result through
 * listener.onCacheSuccess or onCacheFailed.
 */
fun glideCache(
        context: Context,
        url: String,
        listener: GlideCacheListener? = null,
        strategy: DiskCacheStrategy? = DiskCacheStrategy.ALL,
        skipMemory: Boolean? = false,
        intArray:IntArray?=null
) {
    if (context is Activity && context.isDestroyed) {
        return
    }
    (intArray?.run{
        // intArray gives width and height at indices 0 and 1, so it needs at least two entries;
        // for example, intArrayOf(200, 100) asks for a 200x100 bitmap, while null keeps the
        // original size.
        RequestOptions().override(this[0],this[1])
    }?: RequestOptions().override(Target.SIZE_ORIGINAL)).apply {
        skipMemoryCache(skipMemory ?: false)
        diskCacheStrategy(strategy ?: DiskCacheStrategy.ALL)
        // These options apply to this request only, not to the RequestManager returned by
        // Glide.with.
        Glide.with(context).asBitmap().apply(this).load(url).addListener(object: RequestListener<Bitmap> {
            override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
            ): Boolean {
                listener?.onCacheFailed()
                // Returning false lets Glide go on with its normal failure handling for the
                // target.
                return false
            }

            override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
            ): Boolean {
                // Success is reported from the target below, so this listener only passes the
                // result on.
                return false
            }
        }).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                listener?.onCacheSuccess(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

}

/**
 * Fetches url into Glide's caches without showing it; the listener is the only place where the
 * decoded bitmap can be seen.
 */
fun glidePreload(
        context: Context,
        url: String,
        listener: GlidePreloadListener? = null,
        strategy: DiskCacheStrategy? = DiskCacheStrategy.ALL,
        skipMemory: Boolean? = false
) {
    if (context is Activity && context.isDestroyed) {
        return
    }
    Glide.with(context)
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
                        resource: Bitmap?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                ): Boolean {
                    // A recycled bitmap is not handed to the listener, since it can no longer be
                    // drawn.
                    if (resource?.isRecycled == true) {
                        return false
                    }
                    listener?.onPreloadSuccess(resource)
                    return false
                }
            })
            .preload()
}

fun loadSVGOrJPNG(
        context: Context,
        imageView: ImageView,
        path: String,
        visible: Int? = View.VISIBLE,
        strategy: DiskCacheStrategy? = DiskCacheStrategy.ALL
) {
    if (context is Activity && context.isDestroyed) {
        return
    }
    // Takes the last three characters, so "a/b.svg" gives "svg"; the match is case sensitive, and
    // a path shorter than three characters makes substring throw.
    val subPath = path.substring((path.length - 3).toInt(), path.length)
    if (subPath == "svg") {
        // For SVGs the view is made visible before the load starts, but for bitmaps only once the
        // load has succeeded.
        imageView.visibility = visible ?: View.VISIBLE
        loadSvg(context, path, imageView)
        return
    }
    glideCache(
            context, path, object : GlideCacheListener {
        override fun onCacheSuccess(bitmap: Bitmap) {
            // Skips bitmaps that are already recycled, since the view could not draw them.
            if (bitmap.isRecycled) {
                return
            }
            imageView.visibility = visible ?: View.VISIBLE
            imageView.setImageBitmap(bitmap)
        }

        // On failure the view keeps its current image and visibility.
        override fun onCacheFailed() {
        }

    }, strategy
    )
}

/**
 * Loads url straight into the view with full disk caching and no destroyed-activity check.
 */
fun loadUrl(context: Context, imageView: ImageView, url: String) {
    Glide.with(context).load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(imageView)
}

fun loadSvg(
        context: Context,
        url: String,
        target: CustomTarget<PictureDrawable>
) {
    // Decodes the SVG as a PictureDrawable, attaches SvgSoftwareLayerSetter as the request
    // listener and cross-fades the result into the caller's target.
    Glide.with(context).`as`(PictureDrawable::class.java)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transition(DrawableTransitionOptions.withCrossFade())
            .listener(SvgSoftwareLayerSetter())
            .load(url)
            .into(target)
}

/**
 * Works like the target overload, but loads into an ImageView, guards against destroyed activities
 * and sets no disk cache strategy.
 */
fun loadSvg(
        context: Context,
        url: String,
        imageView: ImageView
) {
    if (context is Activity && context.isDestroyed) {
        return
    }
    Glide.with(context).`as`(PictureDrawable::class.java)
            .transition(DrawableTransitionOptions.withCrossFade())
            .listener(SvgSoftwareLayerSetter())
            .load(url)
            .into(imageView)
}

fun loadSvgUseTag(
        context: Context,
        url: String,
        imageView: ImageView
) {
    // Bypasses the memory cache and keeps only the decoded resource on disk; on success the url is
    // stored as the view's tag, which records where the shown drawable came from.
    Glide.with(context).`as`(PictureDrawable::class.java)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .skipMemoryCache(true)
            .into(object : CustomTarget<PictureDrawable>() {
                override fun onResourceReady(
                        resource: PictureDrawable,
                        transition: Transition<in PictureDrawable>?
                ) {
                    imageView.tag = url
                    imageView.setImageDrawable(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
}

/**
 * Builds its options the same way as glideCache, but the result goes straight into iv.
 */
fun glideLoad(
        context: Context,
        url: String,
        iv: ImageView,
        strategy: DiskCacheStrategy?= DiskCacheStrategy.ALL,
        skipMemory: Boolean?= false,
        intArray: IntArray?=null
) {
    if (context is Activity && context.isDestroyed) {
        return
    }
    (intArray?.run{
        RequestOptions().override(this[0],this[1])
    }?: RequestOptions().override(Target.SIZE_ORIGINAL)).apply {
        skipMemoryCache(skipMemory?: false)
        diskCacheStrategy(strategy?: DiskCacheStrategy.ALL)
        Glide.with(context).load(url).apply(this).into(iv)
    }
}

fun getImgUrl(url: String, w: Int): String {
    // Appends a fixed query with the width, e.g. getImgUrl("a/b.jpg", 300) gives
    // "a/b.jpg?imageView2/2/w/300".
    return "$url?imageView2/2/w/$w"
}
