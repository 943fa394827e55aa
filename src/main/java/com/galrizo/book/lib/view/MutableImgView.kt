/*
 * Builds a vertical column of ImageViews with one view per image, filled either from image records
 * loaded by Glide or from handwriting paths rendered into bitmaps. Both entry points clear the
 * existing children at once, then post the rebuild so it runs later, when this view's width may
 * already be measured. Every added view is also kept in mutableImgList, which the handwriting
 * callback searches by tag and clear() empties.
 */
package com.galrizo.book.lib.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.book.api.response.BaseImg
import com.galrizo.book.lib.datasource.bean.NoteContent
import com.galrizo.book.lib.utils.AppUtils

/**
 * 多图View
 */
class MutableImgView : LinearLayout {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, set: AttributeSet) : super(context, set) {
        init()
    }

    constructor(context: Context, set: AttributeSet, defStyleAttr: Int) : super(context, set, defStyleAttr) {
        init()
    }

    private val mutableImgList = ArrayList<ImageView>()//图片List

    fun init() {
        // Lets this layout's own onDraw run; the vertical orientation stacks the images top to
        // bottom.
        setWillNotDraw(false)
        orientation = VERTICAL
    }

    /**设置单一图片数据源*/
    fun setImageDataList(context: Context, imgList: MutableList<BaseImg>?) {
        // Removal happens immediately, but the new views are only created in the posted block, so
        // a null list leaves the view empty.
        clear()
        post {
            imgList?.let {
                it.forEach { imgBean ->
                    setSingleImageData(context, imgBean)
                }
            }
        }
    }

    /**设置手写数据源*/
    fun setHandWriteDataSource(contentListMap: HashMap<Int, Pair<String, MutableList<NoteContent>>>?) {
        contentListMap ?: return

        clear()

        this@MutableImgView.post {
            // The first value of each entry is the key that every image view of that entry is
            // tagged with. Each view is added before its bitmap exists and keeps its default size
            // until the callback fills it.
            contentListMap.entries.forEach containerBlock@{ container ->
                val imgList = container.value.second
                imgList.forEach imgItemBlock@{ item ->
                    val tempImageView = ImageView(context).apply {
                        doPicViewAdd(container.value.first, this, true)
                    }

                    SignaturePad.getBitmapFromPaths(container.value.first,
                        item.content,
                        item.containerRect.width,
                        item.containerRect.height,
                        object : SignaturePad.OnGetBitmapFromPathCallback {
                            override fun onGetBitmapFromPathCallback(key: String?, bitmap: Bitmap?) {
                                bitmap ?: return
                                if (bitmap.width == 0 || bitmap.height == 0) {
                                    return
                                }

                                // The tag match only decides whether an update happens; the view
                                // changed is always this item's tempImageView. If clear() ran
                                // before the callback, the list is empty and the result is
                                // dropped.
                                mutableImgList.forEach {
                                    if (it.tag == key) {
                                        var imageWidth = bitmap.width
                                        var imageHeight = bitmap.height
                                        val viewWidth = this@MutableImgView.width
                                        // Scales the bitmap down to fit the view's width and keeps
                                        // its aspect ratio, so a 1200x600 bitmap in a 600-wide
                                        // view becomes 600x300. A width of zero, as before layout,
                                        // keeps the bitmap's own size.
                                        if (viewWidth != 0 && imageWidth > viewWidth) {
                                            //当图片宽度超过视图宽度，缩放图片
                                            imageWidth = viewWidth
                                            imageHeight = bitmap.height * imageWidth / bitmap.width
                                        }
                                        tempImageView.layoutParams.width = imageWidth
                                        tempImageView.layoutParams.height = imageHeight

                                        tempImageView.setImageBitmap(bitmap)
                                    }
                                }
                            }
                        })//end getBitmapFromPaths
                }//end imgItem
            }//end container
        }//end post
    }//end set


    /**设置图片数据(单个)*/
    private fun setSingleImageData(context: Context, imgBean: BaseImg) {
        // Returns early when AppUtils.isDestroy reports the context gone, so no view is added.
        if (AppUtils.isDestroy(context)) return

        val imgView = ImageView(context)
        doPicViewAdd(imgBean.url, imgView, false)

        val layoutParams = imgView.layoutParams
        var layoutWidth = imgBean.width
        var layoutHeight = imgBean.height

        // Uses the same fit-to-width rule as the handwriting path, based on the record's declared
        // size. The division only runs when the record's width exceeds a non-zero view width, so
        // the divisor is never zero.
        if (width != 0 && layoutWidth > width) {
            //当图片宽度超过视图宽度，缩放图片
            layoutWidth = width
            layoutHeight = imgBean.height * layoutWidth / imgBean.width
        }
        // A zero dimension keeps whatever params addView gave the view.
        if (layoutWidth != 0) {
            layoutParams.width = layoutWidth
        }
        if (layoutHeight != 0) {
            layoutParams.height = layoutHeight
        }

        Glide.with(context).load(imgBean.url).into(imgView)
    }


    private fun clear() {
        mutableImgList.clear()
        removeAllViews()
    }

    private fun doPicViewAdd(key: String, img: ImageView, needTag: Boolean = true) {
        // Only the handwriting views pass true; plain image views get no tag here.
        if (needTag) {
            img.tag = key
        }
        mutableImgList.add(img)
        addView(img)
    }
}
