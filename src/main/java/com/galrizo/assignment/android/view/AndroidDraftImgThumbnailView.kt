/*
 * Binds image items to the thumbnail views inherited from DraftImgThumbnailView, giving each
 * matched view a gray background and a click that opens a preview of that one item.
 */
package com.galrizo.assignment.android.view

import android.content.Context
import android.util.AttributeSet
import com.galrizo.api.response.ImageItem
import com.galrizo.assignment.android.R
import com.galrizo.assignment.android.assignmentdetail.OnStemPicwrtImpl
import com.galrizo.assignment.utils.clickWithTrigger
import com.galrizo.assignment.view.DraftImgThumbnailView

class AndroidDraftImgThumbnailView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : DraftImgThumbnailView(context, attributeSet), OnStemPicwrtImpl {
        override fun onSetData(imgItemList: List<ImageItem>) {
                // Views and items are paired by position. With 4 views and 2 items, only indexes 0
                // and 1 change, and the other views keep whatever background and click handler
                // they already had.
                imgList.forEachIndexed { index, imageView ->
                        if (index < imgItemList.size) {
                                imageView.setBackgroundColor(context.resources.getColor(R.color.cl_gray))
                                imageView.clickWithTrigger(1000) {
                                        // The item is looked up inside the click handler using the
                                        // index captured for that view, so each view previews only
                                        // its own item.
                                        val imgItem = imgItemList[index]
                                        onStemPreview(context, arrayListOf(imgItem), null, imgItem.width)
                                }
                        }
                }
        }
}
