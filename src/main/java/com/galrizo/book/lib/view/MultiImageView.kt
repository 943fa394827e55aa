/*
 * Stacks three image layers from an inflated layout inside a FrameLayout and loads URLs or bitmaps
 * into them. Each layer's ImageView is looked up by id on first use and cached in a nullable
 * field, which the getters and setters fill and clear() reads. URL setters may first write a fixed
 * size into the layer's layout params, then hand off to loadImage, which picks a Glide SVG path or
 * the shared glideLoad helper. Bitmap setters size the layer to the bitmap's pixels instead.
 */
package com.galrizo.book.lib.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galrizo.book.lib.utils.glideLoad
import com.galrizo.scholl_book_library.R

/**
 *
 * 多层图片
 *
 */
class MultiImageView : FrameLayout {

    /**
     * Null until a getter or setter first resolves it; clear() skips any layer still null in these
     * fields.
     */
    private var backgroundImg: ImageView? = null //背景图层
    private var centerLayerImg: ImageView? = null //中层
    private var foregroundImg: ImageView? = null //前景图

    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext())
            .inflate(R.layout.book_layout_mutil_image, this, true)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        LayoutInflater.from(getContext())
            .inflate(R.layout.book_layout_mutil_image, this, true)
    }

    /**前景图层*/
    val foregroundImage: ImageView
        get() {
            // Resolved on first access only; this relies on the inflated layout containing
            // ivForeground, otherwise the !! below throws.
            if (foregroundImg == null) {
                foregroundImg = findViewById(R.id.ivForeground)
            }
            return foregroundImg!!
        }

    /**中间图层*/
    val centerLayerImage: ImageView
        get() {
            if (centerLayerImg == null) {
                centerLayerImg = findViewById(R.id.ivCenterLayer)
            }
            return centerLayerImg!!
        }

    /**背景图层*/
    val backgroundImage: ImageView
        get() {
            if (backgroundImg == null) {
                backgroundImg = findViewById(R.id.ivBackground)
            }
            return backgroundImg!!
        }

    /**
     * Only layers already resolved are reset; each is collapsed to 0x0 and loses its drawable, and
     * stays collapsed until a sized setter or a bitmap setter rewrites its layout params.
     */
    fun clear() {
        clearImageView(backgroundImg)
        clearImageView(foregroundImg)
        clearImageView(centerLayerImg)
    }

    fun clearImageView(imageView: ImageView?) {
        if (imageView != null) {
            // Edits the existing params object in place rather than assigning new params to the
            // view.
            val layoutParams = imageView.layoutParams
            layoutParams.width = 0
            layoutParams.height = 0
            imageView.setImageDrawable(null)
        }
    }

    /**
     * Leaves the layer's current layout params untouched and loads with no override size, because
     * loadImage's width and height default to 0.
     */
    fun setBackground(backgroundUrl: String, useCache: Boolean = true) {
        val img: ImageView = backgroundImage
        loadImage(backgroundUrl, img,useCache =useCache)
    }

    /**
     *
     * @param width 宽
     * @param height 高
     */
    fun setBackground(backgroundUrl: String, width: Int, height: Int, useCache: Boolean = true) {
        if (backgroundImg == null) {
            backgroundImg = findViewById(R.id.ivBackground)
        }
        // Shadows the field with a non-null local, so if the id lookup found nothing the call
        // simply returns.
        val backgroundImg: ImageView = backgroundImg ?: return
        setImageSize(backgroundImg, width, height)
        loadImage(backgroundUrl, backgroundImg, width, height, useCache)
    }

    fun setBackgroundBitmap(bm: Bitmap?) {
        if (backgroundImg == null) {
            backgroundImg = findViewById(R.id.ivBackground)
        }
        val backgroundImg: ImageView = backgroundImg ?: return
        setImageBitmap(backgroundImg, bm)
    }

    fun setCenterLayer(centerLayer: String, width: Int, height: Int, useCache: Boolean = true) {
        if (centerLayerImg == null) {
            centerLayerImg = findViewById(R.id.ivCenterLayer)
        }
        val img: ImageView = centerLayerImg ?: return
        setImageSize(img, width, height)
        loadImage(centerLayer, img, width, height, useCache)
    }


    fun setCenterLayer(centerLayer: String, useCache: Boolean = true) {
        if (centerLayerImg == null) {
            centerLayerImg = findViewById(R.id.ivCenterLayer)
        }
        val img: ImageView = centerLayerImg ?: return
        loadImage(centerLayer, img,useCache =useCache)
    }

    fun setForeground(foregroundUrl: String, useCache: Boolean = true) {
        if (foregroundImg == null) {
            foregroundImg = findViewById(R.id.ivForeground)
        }
        val img: ImageView = foregroundImg ?: return
        loadImage(foregroundUrl, img, useCache =useCache)
    }

    /**
     * 有宽高的加载
     */
    fun setForeground(foregroundUrl: String, width: Int, height: Int, useCache: Boolean = true) {
        if (foregroundImg == null) {
            foregroundImg = findViewById(R.id.ivForeground)
        }
        val img: ImageView = foregroundImg ?: return
        setImageSize(img, width, height)
        loadImage(foregroundUrl, img, width, height, useCache)
    }

    fun setForegroundBitmap(bm: Bitmap?) {
        if (foregroundImg == null) {
            foregroundImg = findViewById(R.id.ivForeground)
        }
        val foregroundImg: ImageView = foregroundImg ?: return
        setImageBitmap(foregroundImg, bm)
    }


    private fun loadImage(
        imgUrl: String,
        img: ImageView,
        width: Int? = 0,
        height: Int? = 0,
        useCache: Boolean = true
    ) {
        // Both dimensions must be non-null and positive; for example 300x0, or the 0x0 default,
        // passes a null size to glideLoad.
        val whValid = width != null && height != null && width > 0 && height > 0
        // Kept as a lambda so it only runs on the non-SVG branch after the Activity check;
        // useCache selects DATA or NONE disk caching, and its negation is passed as the helper's
        // fourth argument.
        val loadGlide = {
            val size = if (whValid) {
                intArrayOf(width!!, height!!)
            } else {
                null
            }
            val cacheStrategy = if (useCache) DiskCacheStrategy.DATA else DiskCacheStrategy.NONE
            context.glideLoad(imgUrl, img, cacheStrategy, !useCache, size)
        }

        // 仅在宿主Activity未销毁且未结束时加载
        val activity = context as? Activity
        // A context that is not an Activity, or an Activity that is finishing or destroyed, loads
        // nothing and leaves the layer's current image as it is.
        if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
            // Chosen by the URL suffix alone and case-sensitive, so ".SVG" or a query string after
            // ".svg" goes down the other path.
            if (imgUrl.endsWith(".svg")) {
                // SVGs are decoded as PictureDrawable and skip the memory cache, while the disk
                // strategy follows useCache as on the other path.
                Glide.with(activity).`as`(PictureDrawable::class.java).load(imgUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(if (useCache) DiskCacheStrategy.DATA else DiskCacheStrategy.NONE)
                    .into(object :
                        CustomTarget<PictureDrawable>() {
                        override fun onResourceReady(
                            resource: PictureDrawable,
                            transition: Transition<in PictureDrawable>?
                        ) {
                            // The picture is drawn on a software layer, and the tag records which
                            // URL this drawable came from.
                            img.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                            img.tag = imgUrl
                            img.setImageDrawable(resource)
                        }

                        // The view is left untouched when Glide clears this target.
                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
            } else {
                loadGlide()
            }
        }

    }

    /**
     * Writes the pixel size into the view's current params object; it is public, so callers can
     * resize a layer directly.
     */
    fun setImageSize(imageView: ImageView, w: Int, h: Int) {
        val layoutParams = imageView.layoutParams
        layoutParams.width = w
        layoutParams.height = h
    }

    private fun setImageBitmap(imageView: ImageView, bitmap: Bitmap?) {
        // A null bitmap collapses the layer to 0x0; otherwise a 400x250 bitmap, for example, makes
        // the layer exactly 400x250 pixels.
        setImageSize(imageView, bitmap?.width ?: 0, bitmap?.height ?: 0)
        imageView.setImageBitmap(bitmap)
    }

}
