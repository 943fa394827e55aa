/*
 * Shows question-stem images, each sized to the image view's maximum width with its aspect ratio
 * kept. Each row loads its bitmap with Glide into a target stored on the view holder. On the next
 * bind that target is cleared, so a recycled row never gets a late bitmap from its old item. When
 * the list has more than one image, divider lines mark the top of the first row and the bottom of
 * the last.
 */
package com.galrizo.book.android.wrongtopic

import android.app.Activity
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
import com.galrizo.book.api.response.ImageRaw
import com.galrizo.book.lib.utils.BaseUiUtil
import com.galrizo.book.lib.view.DividerView

/**
 * 老师批改 题干图片
 */
class OldQuestionStemAdapter :
    BaseQuickAdapter<ImageRaw, OldQuestionStemAdapter.ViewHolder>(R.layout.book_question_stem_item),
    LoadMoreModule {
    private var onItemCheckedListener: OnItemCheckedListener? = null

    override fun convert(helper: ViewHolder, item: ImageRaw) {
        var height = item.height
        // The height is scaled to the max width; for example, an 800×600 image with maxWidth 400
        // gives 600×400/800 = 300. A width of 0 gives an infinite or NaN ratio, which toInt turns
        // into Int.MAX_VALUE or 0.
        height = (item.height * helper.stemPic.maxWidth / item.width.toFloat()).toInt()
        BaseUiUtil.setViewDem(helper.stemPic, helper.stemPic.maxWidth, height)
        // The size is set before this check, so the row keeps its computed size even when no image
        // is loaded.
        if (isDestroy()) {
            return
        }
        // Cancels the request a recycled holder made for an earlier item before a new one starts.
        Glide.with(context).clear(helper.stemTarget)
        val builder = Glide.with(context)
            .asBitmap()
            .load(item.url)
        // The bitmap is decoded and center-cropped to exactly the size set on the view.
        helper.stemTarget = builder
            .override(helper.stemPic.maxWidth, height)
            .centerCrop()
            .into(object : CustomTarget<Bitmap?>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    helper.stemPic.setImageBitmap(resource)
                }

                // On clear, the bitmap is swapped for the placeholder, which may be null, so the
                // view no longer shows the released bitmap.
                override fun onLoadCleared(placeholder: Drawable?) {
                    helper.stemPic.setImageDrawable(placeholder)
                }
            })
        initBoundLine(helper)
    }


    /**
     * 初始化边界线
     *
     * @param helper
     */
    private fun initBoundLine(helper: ViewHolder) {
        // With zero or one item, both lines keep whatever visibility they already had.
        if (data.size <= 1) {
            return
        }
        // The first row shows only its top line. For three items, row 0 shows the top line, row 1
        // shows none, and row 2 shows the bottom line.
        when (helper.adapterPosition) {
            0 -> {
                helper.topLine.visibility = View.VISIBLE
                helper.bottomLine.visibility = View.GONE
                return
            }
            else -> {
                helper.topLine.visibility = View.GONE
            }
        }
        if (helper.adapterPosition + 1 == data.size) {
            helper.bottomLine.visibility = View.VISIBLE
        } else {
            helper.bottomLine.visibility = View.GONE
        }
    }

    fun setOnItemCheckedListener(
        listener: OnItemCheckedListener
    ) {
        onItemCheckedListener = listener
    }

    /**
     * The context is cast to Activity, so a context that is not an Activity throws here.
     */
    private fun isDestroy(): Boolean {
        return context == null || (context as Activity).isFinishing || (context as Activity).isDestroyed
    }

    class ViewHolder(view: View) : BaseViewHolder(view) {
        val stemPic: ImageView = view.findViewById(R.id.questionImg)
        val topLine: DividerView = view.findViewById(R.id.vTopLine)
        val bottomLine: DividerView = view.findViewById(R.id.vBottomLine)
        /**
         * Kept so the next convert on this holder can clear the request before starting its own.
         */
        var stemTarget: CustomTarget<Bitmap?>? = null
    }

    interface OnItemCheckedListener {
        fun onItemCheck(view: View, filterType: ImageRaw)
    }
}
