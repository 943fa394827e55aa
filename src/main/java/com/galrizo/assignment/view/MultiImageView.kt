/*
 * Stacks the background, center layer and foreground ImageViews of an inflated layout, and fills
 * each one from a Bitmap or a URL. Each view is found by id once and cached in a private field,
 * either by its getter or by the first setter that needs it. The URL setters can fix the view's
 * layout size first, then call loadImage. loadImage sends .svg URLs to Glide as a PictureDrawable
 * and all other URLs to glideLoad. clear resets only the views that are already cached.
 */
package com.galrizo.assignment.view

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
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.glideLoad

class MultiImageView : FrameLayout {

    private var foregroundImg: ImageView? = null
    private var centerLayerImg: ImageView? = null
    private var backgroundImg: ImageView? = null

    /**
     * Finds the view on first access and caches it. The non-null assertion throws if the inflated
     * layout has no view with that id.
     */
    val foregroundImage:ImageView
        get()  {
            if (foregroundImg == null) {
                foregroundImg = this.findViewById(R.id.ivForeground)
            }
            return foregroundImg!!
        }

    val centerLayerImage:ImageView
    get()  {
        if (centerLayerImg == null) {
            centerLayerImg = this.findViewById(R.id.ivCenterLayer)
        }
        return centerLayerImg!!
    }

    val backgroundImage:ImageView
    get() {
        if (backgroundImg == null) {
            backgroundImg = this.findViewById(R.id.ivBackground)
        }
        return backgroundImg!!
    }

    fun clear(){
        clearImageView(backgroundImg)
        clearImageView(foregroundImg)
        clearImageView(centerLayerImg)
    }
     /**
      * Sets the layout width and height to zero and removes the drawable, so a cleared layer takes
      * no space until a setter sizes it again. A null view is ignored.
      */
     fun clearImageView(imageView: ImageView?){
        imageView?.let { img ->
            val ref = img.layoutParams
            ref.width = 0
            ref.height = 0
            img.setImageDrawable(null)
        }
     }

    /**
     * Both constructors inflate the layer layout directly into this FrameLayout, so the three ids
     * exist before any getter or setter runs.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.assignment_layout_mutil_image, this, true)

    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        LayoutInflater.from(context).inflate(R.layout.assignment_layout_mutil_image, this, true)
    }

    fun setForegroundBitmap(bm: Bitmap?) {
        if (foregroundImg == null) {
            foregroundImg = this.findViewById(R.id.ivForeground)

        }

        foregroundImg?.let {
            setImageBitmap(it, bm)
        }
    }

    fun setCenterBitmap(bm: Bitmap?) {
        if (centerLayerImg == null) {
            centerLayerImg = this.findViewById(R.id.ivCenterLayer)
        }

        centerLayerImg?.let {
            setImageBitmap(it, bm)
        }
    }

    fun setBackgroundBitmap(bm: Bitmap?) {
        if (backgroundImg == null) {
            backgroundImg = this.findViewById(R.id.ivBackground)
        }

        backgroundImg?.let {
            setImageBitmap(it, bm)
        }


    }

    /**
     * Sizes the view to width by height before loading and passes the same size to loadImage,
     * which forwards it only when both values are positive.
     */
    fun setForeground(foregroundUrl: String, width: Int, height: Int,useCache: Boolean = true) {
        if (foregroundImg == null) {
            foregroundImg = this.findViewById(R.id.ivForeground)
        }
        foregroundImg?.let {
            setImageSize(it, width, height)
            loadImage(foregroundUrl, it, width, height,useCache)
        }
    }


    /**
     * Keeps the current layout size and loads with the default size of 0, so no size is forwarded.
     */
    fun setForeground(foregroundUrl: String, useCache: Boolean = true) {
        if (foregroundImg == null) {
            foregroundImg = this.findViewById(R.id.ivForeground)
        }
        foregroundImg?.let {
            loadImage(foregroundUrl, it,useCache = useCache)
        }
    }

    fun setCenterLayer(centerLayer: String, width: Int, height: Int,useCache: Boolean = true) {
        if (centerLayerImg == null) {
            centerLayerImg = this.findViewById(R.id.ivCenterLayer)
        }
        centerLayerImg?.let {
            setImageSize(it, width, height)
            loadImage(centerLayer, it, width, height,useCache)
        }

    }


    fun setCenterLayer(centerLayer: String, useCache: Boolean = true) {
        if (centerLayerImg == null) {
            centerLayerImg = this.findViewById(R.id.ivCenterLayer)
        }
        centerLayerImg?.let {
            loadImage(centerLayer, it, useCache = useCache)
        }
    }


    /**
     * Unlike the other setters, this one uses the backgroundImage getter instead of a null check
     * on the field.
     */
    fun setBackground(backgroundUrl: String, useCache: Boolean = true) {
        loadImage(backgroundUrl, backgroundImage,useCache = useCache)
    }

    fun setBackground(backgroundUrl: String, width: Int, height: Int,useCache: Boolean = true) {

        if (backgroundImg == null) {
            backgroundImg = this.findViewById(R.id.ivBackground)
        }
        backgroundImg?.let {
            setImageSize(it, width, height)
            loadImage(backgroundUrl, it, width, height,useCache)
        }
    }

    /**
     * @param width 图片宽度，
     * @param height 图片高度，
     */
    private fun loadImage(imgUrl: String, img: ImageView, width: Int? = 0, height: Int? = 0,useCache: Boolean = true) {

        // Example: a width of 300 with a height of 0 fails this check, so wh stays null. A width
        // of 300 with a height of 200 gives [300, 200].
        val whValid = width != null  && height != null && width > 0 && height > 0
        fun load() {
            var wh :IntArray? = null
                if (whValid) {
                    wh = intArrayOf(width!!, height!!)
                }
            // DATA writes the fetched source data to the disk cache and NONE skips the disk cache.
            // The inverted flag is passed alongside.
            var diskCacheStrategy = if (useCache) DiskCacheStrategy.DATA else DiskCacheStrategy.NONE
            glideLoad(this.context, imgUrl, img, diskCacheStrategy, !useCache, wh)
        }

        // Only load while hosted by a live Activity
        val context = this.context
        // With any other context, such as a destroyed or finishing Activity or a context that is
        // not an Activity, the call returns without loading or clearing the view.
        if (context is Activity && !context.isDestroyed && !context.isFinishing) {
            // The check is case-sensitive, so a URL ending in .SVG goes to glideLoad instead.
            if (imgUrl.endsWith(".svg")) {

                 Glide.with(context)
                    .`as`(PictureDrawable::class.java)
                    .load(imgUrl)
                     .skipMemoryCache(true)
                     .diskCacheStrategy(if (useCache) DiskCacheStrategy.DATA else DiskCacheStrategy.NONE)
                    .into(object : CustomTarget<PictureDrawable>() {
                        override fun onResourceReady(resource: PictureDrawable, transition: Transition<in PictureDrawable>?) {
                            // Switches the view to a software layer before showing the
                            // Picture-backed drawable, and stores the URL in the view's tag.
                            img.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                            img.tag = imgUrl
                            img.setImageDrawable(resource)
                        }
                        // Does nothing on clear, so the last drawable stays set on the view.
                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    })
            } else {
                load()
            }
        }
    }

    /**
     * Writes straight into the existing layout params, so the view must already have params from
     * the inflated layout.
     */
    fun setImageSize(imageView: ImageView, w: Int, h: Int) {
        imageView.layoutParams.width = w
        imageView.layoutParams.height = h
    }


    private fun setImageBitmap(imageView: ImageView, bitmap: Bitmap?) {
        // A null bitmap sizes the view to 0 by 0, and a 120 by 80 bitmap sets the params to 120 by
        // 80 pixels.
        var w = bitmap?.width ?: 0
        var h = bitmap?.height ?: 0
        setImageSize(imageView, w, h)
        imageView.setImageBitmap(bitmap)
    }

}
