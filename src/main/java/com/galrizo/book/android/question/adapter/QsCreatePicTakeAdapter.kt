/*
 * Shows picked photos as image tiles together with an add tile, with each tile's kind read from
 * its bean. Image tiles load their file through glideCache and scale it to the view's maximum
 * width. The add tile hides itself once three entries are present. Taps on a tile go to onCheck
 * and taps on a close icon go to onRemove; the adapter itself never adds or removes beans.
 */
package com.galrizo.book.android.question.adapter

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.lib.datasource.bean.PicTakeBean
import com.galrizo.book.lib.utils.BitmapUtil
import com.galrizo.book.lib.utils.GlideCacheListener
import com.galrizo.book.lib.utils.glideCache

class QsCreatePicTakeAdapter :
    BaseMultiItemQuickAdapter<PicTakeBean, QsCreatePicTakeAdapter.ViewHolder>(ArrayList()) {

    private var itemCheckListener: OnItemCheckListener? = null

    init {
        addItemType(PicTakeBean.PIC_ADD, R.layout.book_qs_create_pic_take_add)
        addItemType(PicTakeBean.PIC_NORMAL, R.layout.book_qs_create_pic_take_img)
    }

    override fun convert(helper: ViewHolder, item: PicTakeBean) {
        when (item.type) {
            PicTakeBean.PIC_NORMAL -> {
                helper.btnClose
                    .setOnClickListener { itemCheckListener?.onRemove(it, helper.adapterPosition) }
                // Height follows the bitmap's aspect ratio at the view's maxWidth. An 800x600
                // bitmap with maxWidth 200 gives ratio 0.25 and height 150, and the bitmap is
                // zoomed to 200x150 to match.
                context.glideCache(item.path, object : GlideCacheListener {
                    override fun onCacheSuccess(bitmap: Bitmap) {
                        val bHeight = bitmap.height
                        val imgRatio = helper.picIcon.maxWidth.toFloat() / bitmap.width
                        val nHeight = (imgRatio * bHeight).toInt()

                        helper.picIcon.layoutParams
                            .apply {
                                width = helper.picIcon.maxWidth
                                height = nHeight
                            }

                        val adjust = BitmapUtil.zoomImg(
                            bitmap, helper.picIcon.maxWidth,
                            nHeight
                        )
                        helper.picIcon.setImageBitmap(adjust)
                    }

                    // A failed load sets nothing on the tile.
                    override fun onCacheFailed() {

                    }

                })
            }

            PicTakeBean.PIC_ADD -> {
                // data.size counts the add tile too, so two photos plus the add tile reach 3, and
                // the tile is disabled, dimmed and hidden. With fewer entries it is restored,
                // which matters because holders are reused.
                if (data.size >= 3) {
                    helper.itemView.apply {
                        isEnabled = false
                        alpha = 0.4f
                        visibility = View.GONE
                    }
                } else {
                    helper.itemView.apply {
                        isEnabled = true
                        alpha = 1f
                        visibility = View.VISIBLE
                    }
                }
            }


        }


        // Every tile, the add tile included, reports its bean and current position on click.
        helper.itemView
            .setOnClickListener { itemCheckListener?.onCheck(it, helper.adapterPosition, item) }

    }


    fun setOnItemCheckListener(listener: OnItemCheckListener) {
        itemCheckListener = listener
    }

    interface OnItemCheckListener {
        fun onCheck(v: View, pos: Int, bean: PicTakeBean)

        fun onRemove(v: View, pos: Int)
    }

    class ViewHolder(view: View) : BaseViewHolder(view) {
        val btnAdd = view.findViewById<TextView>(R.id.btnAdd)

        val picIcon = view.findViewById<ImageView>(R.id.picIcon)

        val btnClose = view.findViewById<ImageView>(R.id.btnClose)
    }
}
