/*
 * Shows up to four draft image thumbnails from a list of image items and hides itself when the
 * list is null or empty. setData loads each item's url into the matching slot, then calls the
 * overridable onSetData, which colours the used slots and gives each one a click handler that
 * passes its item to onPreviewListener.
 */
package com.galrizo.assignment.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.galrizo.api.response.ImageItem
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.utils.clickWithTrigger
import com.galrizo.assignment.utils.loadSVGOrJPNG
import com.galrizo.assignment.utils.toPx

/**
 *   描述:作答草稿图显示控件
 */
open class DraftImgThumbnailView constructor(context: Context, attributeSet: AttributeSet? = null) :

    LinearLayout(context, attributeSet) {

    val preW = 400.toPx()

    var onPreviewListener: OnPreviewListener? = null

    /**
     * Kotlin runs initializers in declaration order, so the layout is inflated here before the
     * next block looks up the four slots.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.assignment_draft_imageview, this, true)
    }

    var imgList: ArrayList<ImageView> = ArrayList()

    init {
        imgList.add(findViewById(R.id.draft1))
        imgList.add(findViewById(R.id.draft2))
        imgList.add(findViewById(R.id.draft3))
        imgList.add(findViewById(R.id.draft4))
    }

    fun setData(imgItemList: List<ImageItem>?) {
        if (imgItemList == null || imgItemList.isEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        // With two items, slots 0 and 1 show images and slots 2 and 3 become INVISIBLE, which
        // keeps their space in the row.
        imgList.forEachIndexed { i, view ->
            if (i < imgItemList.size) {
                view.visibility = View.VISIBLE
                val item = imgItemList[i]
                loadSVGOrJPNG(
                    context,
                        imageView = view,
                        path = item.url
                )
            } else {
                view.visibility = View.INVISIBLE
            }
        }

        // Runs only for a non-empty list, after the images are loaded.
        this.onSetData(imgItemList)
    }

    open fun onSetData(imgItemList: List<ImageItem>) {
        val colorRes = if (MacUtil.isEink()) {
            R.color.eink_ffe8e8e8
        } else {
            R.color.cl_gray
        }
        imgList.forEachIndexed { index, view ->
            if (index < imgItemList.size) {
                view.setBackgroundColor(context.resources.getColor(colorRes))
                // Passes a longer interval on e-ink devices.
                view.clickWithTrigger(if (MacUtil.isEink()) 2000 else 1000) {
                    val imageItem = imgItemList[index]
                    // The listener is read at click time, so it can be set after setData; padWidth
                    // receives the item's own width.
                    onPreviewListener?.onPreview(context, imageItem, imageItem.width)
                }
            }
        }
    }

    interface OnPreviewListener {
        fun onPreview(context: Context, image: ImageItem, padWidth: Int)
    }
}
