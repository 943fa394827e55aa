/*
 * Binds each ImageRaw into a list row that supports load-more paging, loading its image from its
 * URL with Glide. Each row's view is sized to the default stem width, with a height that keeps the
 * image's aspect ratio, and the bitmap is requested at exactly that size. Each ViewHolder keeps
 * its current Glide target, so a reused row clears its previous request before starting a new one.
 * No request is made once the hosting Activity is finishing or destroyed.
 */
package com.galrizo.book.android.subject.fragment.exercise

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
import com.galrizo.book.lib.utils.BookUIUtils

class WrongQuestionStemAdapter :
    BaseQuickAdapter<ImageRaw, WrongQuestionStemAdapter.ViewHolder>(R.layout.book_wrong_question_stem_item),
    LoadMoreModule {

    override fun convert(helper: ViewHolder, item: ImageRaw) {
        // Sizing and loading run in a Runnable posted to the image view, so they happen after this
        // bind call returns.
        helper.stemPic.post {
            val requestWidth = BookUIUtils.getDimens(context, R.dimen.stem_default_width)
            // Keep the image's aspect ratio at the default stem width
            val requestHeight = ((item.height * requestWidth).toFloat() / item.width).toInt()
            BaseUiUtil.setViewDem(helper.stemPic, requestWidth, requestHeight)
            if (!isDestroy()) {
                // Clearing the old target cancels an earlier load, so a stale bitmap cannot land
                // in a reused row.
                helper.stemTarget?.let { Glide.with(context).clear(it) }
                val requestBuilder = Glide.with(context).asBitmap().load(item.url)
                    .override(requestWidth, requestHeight)
                    .centerCrop()
                val target = object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        helper.stemPic.setImageBitmap(resource)
                    }

                    // Called when Glide clears the load, so the view stops showing the bitmap
                    // Glide may reuse.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        helper.stemPic.setImageDrawable(placeholder)
                    }
                }
                helper.stemTarget = target
                requestBuilder.into(target)
            }
        }
    }

    private fun isDestroy(): Boolean {
        // A null context counts as destroyed, so nothing is loaded.
        return context?.let { it as Activity }?.let { it.isFinishing || it.isDestroyed } ?: true
    }

    class ViewHolder(view: View) : BaseViewHolder(view) {
        val stemPic: ImageView = view.findViewById(R.id.stemPic)
        /**
         * Null until the first bind starts a load.
         */
        var stemTarget: CustomTarget<Bitmap>? = null

    }
}
