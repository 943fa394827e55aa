/*
 * Shows question stem images in a list, scaled down to a width cap from a dimension resource.
 * convert sizes each ImageView and starts a Glide load at that size. The view holder keeps the
 * load's target, so a rebound row can cancel its earlier request before starting a new one.
 */
package com.galrizo.book.android.classrecord.fragment.record

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.api.response.BaseImg
import com.galrizo.book.lib.utils.BaseUiUtil
import com.galrizo.book.lib.utils.BookUIUtils

class ClassExeListStemAdapter : BaseQuickAdapter<BaseImg, ClassExeListStemAdapter.AssignmentViewHolder>(R.layout.book_wrong_question_stem_item), LoadMoreModule {
    override fun convert(helper: AssignmentViewHolder, item: BaseImg) {
        val maxDemWidth = BookUIUtils.getDimens(context, R.dimen.stem_default_width)
        // An image wider than the cap has its height scaled by the same ratio: 800×400 with a cap
        // of 600 gives 400*600/800 = 300. An image no wider than the cap keeps its size, so a
        // width of 0 never reaches the division.
        val targetHeight = if (item.width <= maxDemWidth) {
            item.height
        } else {
            ((item.height * maxDemWidth).toFloat() / item.width).toInt()
        }

        val targetWidth = if (item.width <= maxDemWidth) item.width else maxDemWidth

        BaseUiUtil.setViewDem(helper.stemPic, targetWidth, targetHeight)

        // Clearing the previous target stops a bitmap still loading for an earlier item from
        // landing in this reused row.
        helper.stemTarget?.let { Glide.with(context).clear(it) }
        helper.stemTarget = Glide.with(context)
            .asBitmap()
            .load(item.url)
            .override(targetWidth, targetHeight)
            .centerCrop()
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    helper.stemPic.setImageBitmap(resource)
                }

                // Showing the placeholder stops the view from holding on to a bitmap that Glide
                // has released.
                override fun onLoadCleared(placeholder: Drawable?) {
                    helper.stemPic.setImageDrawable(placeholder)
                }
            })
    }

    class AssignmentViewHolder(view: View) : BaseViewHolder(view) {
        val stemPic = view.findViewById<ImageView>(R.id.stemPic)
        var stemTarget: CustomTarget<Bitmap>? = null
    }
}
