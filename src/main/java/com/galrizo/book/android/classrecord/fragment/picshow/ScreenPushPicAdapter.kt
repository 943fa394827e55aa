/*
 * Binds a list of pushed pictures into image cells, loading each picture's image URL with Glide
 * and passing taps to a registered listener. Binding is skipped while the hosting activity is
 * finishing or destroyed, which the isDestroy check works out from the adapter's context. The
 * caller registers the tap listener through setOnItemCheckedListener, and each bound cell reports
 * its view, current adapter position and picture bean on click.
 */
package com.galrizo.book.android.classrecord.fragment.picshow

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.lib.datasource.bean.PushPicBean

class ScreenPushPicAdapter :
    BaseQuickAdapter<PushPicBean, ScreenPushPicAdapter.AssignmentViewHolder>(R.layout.book_screen_push_pic_item),
    LoadMoreModule {
    /**
     * item 点击监听
     */
    private var onItemCheckedListener: OnItemCheckedListener? = null

    override fun convert(helper: AssignmentViewHolder, item: PushPicBean) {
        // Leaving early means no image load and no click handler are set for this cell, so Glide
        // is not started against an activity that is going away.
        if (isDestroy) return
        Glide.with(context)
            .load(item.pushResponse.image)
            .into(helper.smallPushPic)
        helper.itemView.setOnClickListener {
            // The position is read when the tap happens, not when the cell was bound, so it
            // follows later inserts or removals; it can be RecyclerView.NO_POSITION if the item
            // was removed meanwhile.
            onItemCheckedListener?.onItemCheck(it, helper.adapterPosition, item)
        }
    }

    /**
     * set check listener
     *
     * @param listener
     */
    fun setOnItemCheckedListener(listener: OnItemCheckedListener) {
        this.onItemCheckedListener = listener
    }

    /**
     * 页面是否已销毁
     *
     * @return true:已销毁或正在结束
     */
    private val isDestroy: Boolean
        get() = !(context != null && !(context as Activity).isFinishing && !(context as Activity).isDestroyed)

    /**
     * 异步数据布局view
     */
    class AssignmentViewHolder(view: View) : BaseViewHolder(view) {
        val smallPushPic: ImageView = view.findViewById(R.id.smallPushPic)
    }

    /**
     * check item listener
     */
    interface OnItemCheckedListener {
        /**
         * on check status
         *
         * @param view    curr view
         * @param pos     curr pos
         * @param picBean 被点击的图片数据
         */
        fun onItemCheck(view: View, pos: Int, picBean: PushPicBean)
    }
}
