/*
 * Default methods for multi-image boards: building the view, turning answer items into (width,
 * height, url) triples, and applying those triples to the view's layers by position. Index 0
 * becomes the background and index 1 the centre layer; any later entries are ignored.
 * setMultiImageSize changes an existing view's layout size.
 */
package com.galrizo.book.android.view.answerboard

import android.content.Context
import android.widget.RelativeLayout

import com.galrizo.book.api.response.ImageItem
import com.galrizo.book.lib.view.MultiImageView

interface AnswerMultiImpl {

    /**
     * 创建多图视图
     */
    fun createMultiImageView(context: Context): MultiImageView {
        // RelativeLayout params are used because the view is added to a RelativeLayout-based
        // board.
        return MultiImageView(context).apply {
            layoutParams =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
        }
    }

    /** 格式化多图数据 */
    fun formatMultiImageData(
        studentAnswer: ArrayList<ImageItem>,
        padWidth: Int
    ): ArrayList<Triple<Int, Int, String>> {
        // At most one triple comes out: only the first answer item is used, so three items still
        // give one entry, and an empty list gives an empty result.
        val multiImageData = arrayListOf<Triple<Int, Int, String>>()
        if (studentAnswer.isNotEmpty()) {
            // A null first element is skipped, which also leaves the result empty.
            studentAnswer[0]?.let {
                multiImageData.add(Triple(it.width, it.height, it.url))
            }
        }
        return multiImageData
    }

    /** 设置多图数据 */
    fun setMultiImageData(
        miv: MultiImageView,
        data: ArrayList<Triple<Int, Int, String>>
    ) {
        // Triples hold width, height, url, while the setters take url first; entries past index 1
        // are ignored.
        data.forEachIndexed { index, triple ->
            when (index) {
                0 -> {
                    // 背景
                    miv.setBackground(triple.third, triple.first, triple.second)
                }
                1 -> {
                    // 中间层
                    miv.setCenterLayer(triple.third, triple.first, triple.second)
                }
            }
        }
    }

    /**
     * 设置多图的尺寸
     */
    fun setMultiImageSize(miv: MultiImageView, w: Int, h: Int) {
        // The existing params are changed in place and no layout is requested, so the new size
        // appears on the next layout pass.
        val params = miv.layoutParams
        params.width = w
        params.height = h
    }
}
