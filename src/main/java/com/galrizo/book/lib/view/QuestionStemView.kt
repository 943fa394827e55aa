/*
 * Builds a question stem from three image layers: a row of stem images loaded with Glide, a centre
 * background image, and a handwriting overlay that SignaturePad renders from stroke paths. Each
 * setter works on its own layer and sizes it to a caller-given maximum width, scaling the height
 * to keep the aspect ratio. Before images are applied, AppUtils.isDestroy is checked on the view's
 * context, and results are dropped when it reports true. All three constructors inflate the same
 * layout and bind the same ids, so a change to those ids must be made in each one.
 */
package com.galrizo.book.lib.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.book.api.response.BaseImg
import com.galrizo.book.lib.datasource.bean.NoteContent
import com.galrizo.book.lib.utils.AppUtils
import com.galrizo.book.lib.utils.ImageUtils
import com.galrizo.scholl_book_library.R

class QuestionStemView : FrameLayout {
    /**
     * Holds one ImageView per image from setBottomLinearLayerImageList and is emptied and refilled
     * on each call.
     */
    private val bottomLinearLayer: LinearLayout

    private val centerNoteImageView: ImageView
    /**
     * Internal visibility lets code in the same module reach the handwriting overlay directly;
     * setHandWriteDataSource sets its visibility and bitmap.
     */
    internal val topOverlappingNoteImageView: ImageView

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context)
                .inflate(R.layout.book_layout_question_stem, this, true)
        // ViewGroups skip onDraw by default; clearing this flag lets the layout draw itself.
        setWillNotDraw(false)
        bottomLinearLayer = findViewById(R.id.bottomLinearLayer)
        centerNoteImageView = findViewById(R.id.centerNoteImageView)
        topOverlappingNoteImageView = findViewById(R.id.topOverlappingNoteImageView)
    }

    constructor(context: Context, set: AttributeSet) : super(context, set) {
        LayoutInflater.from(context)
                .inflate(R.layout.book_layout_question_stem, this, true)
        setWillNotDraw(false)
        bottomLinearLayer = findViewById(R.id.bottomLinearLayer)
        centerNoteImageView = findViewById(R.id.centerNoteImageView)
        topOverlappingNoteImageView = findViewById(R.id.topOverlappingNoteImageView)
    }

    constructor(context: Context, set: AttributeSet, defStyleAttr: Int) : super(context, set, defStyleAttr) {
        LayoutInflater.from(context)
                .inflate(R.layout.book_layout_question_stem, this, true)
        setWillNotDraw(false)
        bottomLinearLayer = findViewById(R.id.bottomLinearLayer)
        centerNoteImageView = findViewById(R.id.centerNoteImageView)
        topOverlappingNoteImageView = findViewById(R.id.topOverlappingNoteImageView)
    }


    fun setBottomLinearLayerImageList(maxLayoutWidth: Int, imgList: Collection<BaseImg>?) {
        // Clearing first makes repeated calls replace the row instead of appending to it.
        bottomLinearLayer.removeAllViews()
        bottomLinearLayer.layoutParams.width = maxLayoutWidth
        imgList?.forEach {
            val iv = ImageView(context)
            iv.scaleType = ImageView.ScaleType.FIT_XY
            // The view is added before its request is built, so it stays in the row even if the
            // method returns early below.
            bottomLinearLayer.addView(iv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

            val b = Glide.with(context)
                    .asBitmap()
                    .load(it.url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
            // forEach is inline, so this return leaves the whole method, not just this image;
            // later entries in imgList get no view.
            if (AppUtils.isDestroy(context)) {
                return
            }
            // Images no wider than the limit load at their own size, while wider ones are scaled
            // to the limit with the same ratio, e.g. 800x600 with a limit of 400 gives
            // override(400, 300).
            if (it.width <= maxLayoutWidth) {
                b.override(it.width, it.height).into(iv)
            } else {
                // 按最大宽度等比缩放
                b.override(maxLayoutWidth, it.height.toFloat().div(it.width).times(maxLayoutWidth).toInt()).into(iv)
            }
        }
    }

    fun setCenterImageDataList(backgroundUrl: String?, maxLayoutWidth: Int) {
        // A null or blank URL hides the centre layer, but the request below is still issued with
        // that URL.
        centerNoteImageView.visibility = if (backgroundUrl.isNullOrBlank()) GONE else VISIBLE
        Glide.with(context)
                .asBitmap()
                .load(backgroundUrl)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // The view is left unchanged when the context is reported destroyed or the
                        // bitmap has already been recycled.
                        if (AppUtils.isDestroy(context) || resource.isRecycled) return

                        // Height follows the bitmap's ratio at the target width, e.g. a 200x100
                        // bitmap with maxLayoutWidth 400 gives 200.
                        val heightTemp = maxLayoutWidth.toFloat() * resource.height / resource.width
                        centerNoteImageView.layoutParams.width = maxLayoutWidth
                        centerNoteImageView.setImageBitmap(ImageUtils.zoomImg(resource, maxLayoutWidth, heightTemp.toInt()))
                    }
                })
    }

    fun setHandWriteDataSource(isShow: Boolean, key: String, maxLayoutWidth: Int, noteContent: Collection<NoteContent>?) {
        // Visibility depends only on isShow; paths are still rendered while the overlay is hidden.
        topOverlappingNoteImageView.visibility = if (isShow) VISIBLE else GONE
        noteContent?.forEachIndexed { index, it ->
            val keyTemp = "$key-$index"
            // The rendered size and the later aspect ratio both come from the entry's container
            // rectangle, not from the bitmap that comes back.
            val width = it.containerRect.width
            val height = it.containerRect.height
            SignaturePad.getBitmapFromPaths(
                    keyTemp,
                    it.content,
                    width,
                    height,
                    object : SignaturePad.OnGetBitmapFromPathCallback {
                        override fun onGetBitmapFromPathCallback(key: String, resource: Bitmap?) {
                            if (AppUtils.isDestroy(context) || (resource != null && resource.isRecycled)) return
                            // A null or zero-sized result leaves the overlay unchanged.
                            if (resource == null || resource.width == 0 || resource.height == 0) {
                                return
                            }
                            // E.g. a 1000x500 container with maxLayoutWidth 400 gives a height of
                            // 200.
                            val heightTemp = maxLayoutWidth.toFloat() * height / width
                            topOverlappingNoteImageView.layoutParams.width = maxLayoutWidth
                            // Every entry writes to the same overlay view, so with several entries
                            // the bitmap from the last callback to run is the one shown.
                            topOverlappingNoteImageView.setImageBitmap(
                                    ImageUtils.zoomImg(
                                            resource,
                                            maxLayoutWidth,
                                            (heightTemp).toInt()
                                    )
                            )
                        }
                    }
            )
        }
    }

}
