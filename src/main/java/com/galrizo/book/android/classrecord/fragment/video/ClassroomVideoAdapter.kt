/*
 * Shows each classroom video as a two-column grid card. The card's cover image is loaded with
 * Glide and rounded corners. The card's container is resized so the cover fills maxItemWidth while
 * keeping the image's aspect ratio. Each holder keeps its own Glide target, and convert() clears
 * that target before binding, so a recycled holder never receives an earlier item's cover. Taps on
 * the play icon go to one shared listener, with the tapped item stored in the view's tag.
 */
package com.galrizo.book.android.classrecord.fragment.video

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.api.response.ClassroomVideoResponse
import com.galrizo.book.lib.utils.AppUtils
import com.galrizo.book.lib.utils.toPx

/**
 * maxItemWidth is the width in pixels of every card, and the card height is derived from it.
 */
class ClassroomVideoAdapter(private val maxItemWidth: Float) :
    BaseQuickAdapter<ClassroomVideoResponse, ClassroomVideoAdapter.ViewHolder>(R.layout.book_item_classroom),
    LoadMoreModule {

    private var onClickListener: View.OnClickListener? = null
    fun setonClickListener(onClickListener: View.OnClickListener?) {
        this.onClickListener = onClickListener
    }

    override fun convert(helper: ViewHolder, item: ClassroomVideoResponse) {
        // Holders are recycled, so the earlier item's target is cancelled here before a new cover
        // load starts.
        helper.coverTarget?.let { Glide.with(context).clear(it) }
        helper.coverTarget = null
        val cover = item.cover
        // A null cover throws here.
        handlerCoverImage(helper, cover!!)
        helper.play.setOnClickListener { v ->
            v.tag = item
            onClickListener?.onClick(v)
        }
    }

    private fun handlerCoverImage(helper: ViewHolder, cover: String): Unit {
        helper.coverTarget = Glide.with(context)
            .load(cover)
            .centerCrop()
            .apply(
                RequestOptions.bitmapTransform(
                    RoundedCorners(4.toPx())
                )
            )
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    // Once the host context is destroyed, the views are left alone.
                    if (AppUtils.isDestroy(context)) {
                        return
                    }
                    // Height scales with the image's ratio. For example, width 516 and a 1280×720
                    // image give 516*720/1280 = 290.25, which becomes 290.
                    val height = maxItemWidth * resource.intrinsicHeight / resource.intrinsicWidth
                    helper.cover.background = resource
                    with(helper) {
                        frameContainer.layoutParams.width = maxItemWidth.toInt()
                        // Padding is added so the padded container still shows the whole scaled
                        // image.
                        frameContainer.layoutParams.height =
                            height.toInt() + frameContainer.paddingBottom + frameContainer.paddingTop
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // Runs when the load is cleared, for example by convert() on rebind, so the
                    // old cover is not left on screen.
                    helper.cover.background = placeholder
                }
            })
    }

    /**
     * coverTarget holds the pending Glide load, so the next bind can clear it.
     */
    class ViewHolder(view: View) : BaseViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.iv_cover)
        val play: ImageView = view.findViewById(R.id.iv_play)
        val frameContainer: View = view.findViewById(R.id.frame_container)
        var coverTarget: CustomTarget<Drawable>? = null
    }
}
