/*
 * Shows answer pictures, where each item pairs an image address with serialized remark data that
 * is drawn over the picture. convert first sets the divider lines by position. It then either
 * draws only the remarks when the address is blank, or loads the image with Glide, scales it to
 * the ImageView's layout width and draws the remarks at that same width. The ImageView tag holds
 * the bound item, so the Glide callback can tell whether the row still shows it.
 */
package com.galrizo.book.android.classrecord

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
import com.galrizo.book.lib.utils.AppUtils
import com.galrizo.book.lib.utils.DataConvertUtils
import com.galrizo.book.lib.view.AnswerMutableImgView
import com.galrizo.book.lib.view.DividerView
import com.galrizo.svg.ContainerRect
import com.zennevo.base.notepad.SignaturePath

/**
 * 图片答案适配器
 */
class ClassExeAnswerImgAdapter :
    BaseQuickAdapter<Pair<String?, String?>, ClassExeAnswerImgAdapter.AssignmentViewHolder>(R.layout.class_exe_answer_img_item),
    LoadMoreModule {
    override fun convert(helper: AssignmentViewHolder, item: Pair<String?, String?>) {
        // 上下分界线
        initBoundLine(helper)
        if (isDestroy()) {
            return
        }
        helper.answerPic.tag = item

        // 图片地址为空时，按图片控件宽度只显示批注
        if (item.first.isNullOrBlank()) {
            helper.answerPic.setImageDrawable(null)
            val measureSizeWidth = helper.answerPic.layoutParams.width
            handlerRemark(item.second, measureSizeWidth, helper)
            return
        }

        Glide.with(context)
            .asBitmap()
            .load(item.first)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // The identity check fails once this holder has been rebound to another pair,
                    // so a late image is not drawn on the wrong row.
                    if (AppUtils.isDestroy(context) || helper.answerPic.tag !== item) {
                        return
                    }
                    val measureSizeWidth = helper.answerPic.layoutParams.width
                    val startImgW = measureSizeWidth
                    // Keeps the aspect ratio at the layout width: an 800 pixel width and a 1600 by
                    // 1200 bitmap give 800 * 1200 / 1600 = 600 pixels of height.
                    val newHeight =
                        (startImgW.toFloat() * resource.height / resource.width).toInt()
                    val bitmap = Bitmap.createScaledBitmap(resource, startImgW, newHeight, false)
                    helper.answerPic.setImageBitmap(bitmap)
                    handlerRemark(item.second, measureSizeWidth, helper)
                }
            })
    }

    // 批注：以批注列表的 hashCode 作为手写数据源的标识
    private fun handlerRemark(
        remarkData: String?,
        measureSizeWidth: Int,
        helper: AssignmentViewHolder
    ) {
        // At most one entry is added; when getFixedNoteContent returns null, the remark view is
        // hidden.
        val remarkList = mutableListOf<Pair<ContainerRect, List<SignaturePath>>>()
        DataConvertUtils.getFixedNoteContent(remarkData)?.let {
            remarkList.add(Pair(it.containerRect, it.content))
        }
        if (remarkList.isEmpty()) {
            helper.questionRemark.visibility = View.GONE
            return
        }
        helper.questionRemark.visibility = View.VISIBLE
        helper.questionRemark.setHandWriteDataSource(
            remarkList.hashCode().toString(),
            measureSizeWidth,
            remarkList
        )
    }

    private fun isDestroy(): Boolean {
        // Returns true when there is no context or when the hosting Activity is finishing or
        // destroyed, in which case convert stops before any loading.
        if (context == null || (context as Activity).isFinishing || (context as Activity).isDestroyed) {
            return true
        }
        return false
    }

    /**
     * Only the first row shows a top line and only the last row a bottom line, so stacked rows
     * share one divider. With three items, position 0 gets the top line, position 1 gets none and
     * position 2 gets the bottom line, while a list of zero or one item shows both.
     */
    private fun initBoundLine(helper: AssignmentViewHolder) {
        if (data.size <= 1) {
            helper.topLine.visibility = View.VISIBLE
            helper.bottomLine.visibility = View.VISIBLE
            return
        } else if (helper.adapterPosition == 0) {
            helper.topLine.visibility = View.VISIBLE
            helper.bottomLine.visibility = View.GONE
            return
        }
        helper.topLine.visibility = View.GONE
        if (helper.adapterPosition + 1 == data.size) {
            helper.bottomLine.visibility = View.VISIBLE
            return
        }
        helper.bottomLine.visibility = View.GONE
    }

    class AssignmentViewHolder(view: View) : BaseViewHolder(view) {
        val answerPic = view.findViewById<ImageView>(R.id.picAnswer)
        val questionRemark = view.findViewById<AnswerMutableImgView>(R.id.questionRemark)
        val topLine = view.findViewById<DividerView>(R.id.vTopLine)
        val bottomLine = view.findViewById<DividerView>(R.id.vBottomLine)
    }
}
