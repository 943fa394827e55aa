/*
 * A board variant that adds a multi-image view through the initMultiImageView hook and shows the
 * student's answer image in it. setMultiImage clears the view, converts the answer items with
 * formatMultiImageData, and either hides the view when there is nothing to show or applies the
 * data and shows it. The building and formatting helpers come from AnswerMultiImpl.
 */
package com.galrizo.book.android.view.answerboard

import android.content.Context
import android.util.AttributeSet

import com.galrizo.book.api.response.ImageItem
import com.galrizo.book.lib.view.MultiImageView

class AnswerMultiBoardView : AnswerBoardView, AnswerMultiImpl {
    /**
     * 多图题--------------------------------------------------------------------------------
     */
    override fun initMultiImageView() {
        super.initMultiImageView()
        // The view gets match-width, wrap-height RelativeLayout params from createMultiImageView.
        multiImageView = createMultiImageView(context)
        addView(multiImageView)
    }

    /**
     * 隐藏多图
     */
    fun hideMultiImage() {
        multiImageView?.let {
            // The content is cleared before hiding, so a later setMultiImage starts empty.
            it.clear()
            it.visibility = GONE
        }
    }

    private var multiImageView: MultiImageView? = null

    /**
     * 多图题-----多图反显
     * @param studentAnswer 用户上传的图片绘制信息
     */
    fun setMultiImage(studentAnswer: ArrayList<ImageItem>, padWidth: Int) {
        val multiImageData = formatMultiImageData(studentAnswer, padWidth)
        multiImageView?.let { miv ->
            miv.clear()
            // An empty answer list gives no data, so the view is hidden instead of left blank.
            if (multiImageData.isEmpty()) {
                miv.visibility = GONE
            } else {
                setMultiImageData(miv, multiImageData)
                miv.visibility = VISIBLE
            }
        }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
}
