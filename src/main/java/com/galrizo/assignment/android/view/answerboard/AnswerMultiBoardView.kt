/*
 * Extends the answer board with a MultiImageView, created through the base class's
 * initMultiImageView hook during base construction. It therefore sits after the photo wall and
 * before the pad and add button. Three public entry points turn student answers plus review data
 * into (Int, Int, String) triples using the AnswerMultiImpl default formatters. Each then passes
 * the triples to setMultiImage(list), which clears the view, hides it for an empty list, and
 * otherwise fills and shows it. hideMultiImage clears and hides the view directly.
 */
package com.galrizo.assignment.android.view.answerboard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.galrizo.api.response.ImageItem
import com.galrizo.assignment.database.entity.QuestionMarkResultBean
import com.galrizo.assignment.view.MultiImageView
import java.util.ArrayList

class AnswerMultiBoardView : AnswerBoardView, AnswerMultiImpl {


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Holds the view added by initMultiImageView; every method here does nothing while it is null.
     */
    private var multiImageView: MultiImageView? = null

    /**
     * Called from the base class constructor, before the pad and add button are added.
     */
    override fun initMultiImageView() {
        super.initMultiImageView()
        multiImageView = createMultiImageView(context)
        addView(multiImageView as View?)
    }

    fun getMultiImageView() = multiImageView

    /**
     * These overrides only call the AnswerMultiImpl default implementations.
     */
    override fun createMultiImageView(context: Context): MultiImageView {
        return super.createMultiImageView(context)
    }

    override fun formatMultiImageData(
        studentAnswer: ArrayList<ImageItem>,
        reviewBean: ArrayList<QuestionMarkResultBean>,
        padWidth: Int
    ): ArrayList<Triple<Int, Int, String>> {
        return super.formatMultiImageData(studentAnswer, reviewBean, padWidth)
    }

    override fun formatMultiImageDataByMaterials(
        studentAnswer: ArrayList<ImageItem>,
        reviewMark: ArrayList<ImageItem>,
        padWidth: Int
    ): ArrayList<Triple<Int, Int, String>> {
        return super.formatMultiImageDataByMaterials(studentAnswer, reviewMark, padWidth)
    }

    override fun formatMultiImageDataByScale(
        studentAnswer: ArrayList<ImageItem>,
        reviewMark: ArrayList<ImageItem>,
        padWidth: Int
    ): ArrayList<Triple<Int, Int, String>> {
        return super.formatMultiImageDataByScale(studentAnswer, reviewMark, padWidth)
    }

    override fun setMultiImageData(miv: MultiImageView, data: ArrayList<Triple<Int, Int, String>>) {
        super.setMultiImageData(miv, data)
    }

    override fun setMultiImageSize(miv: MultiImageView, width: Int, height: Int) {
        super.setMultiImageSize(miv, width, height)
    }


    /**
     * Clears the images before hiding, so a later setMultiImage starts from an empty view.
     */
    fun hideMultiImage() {
        multiImageView?.let {
            it.clear()
            it.visibility = GONE
        }
    }

    /**
     * 设置原图
     * @param studentAnswer  原答案
     * @param padWidth       画板宽度
     */
    fun setMultiImageByMaterials(
        studentAnswer: ArrayList<ImageItem>,
        reviewMark: ArrayList<ImageItem>,
        padWidth: Int,
    ) {
        // Formats with the materials-based formatter, then shows or hides the result through
        // setMultiImage(list).
        setMultiImage(formatMultiImageDataByMaterials(studentAnswer, reviewMark, padWidth))
    }

    /**
     * 设置等比例缩放图
     * @param studentAnswer  原答案
     * @param padWidth       画板宽度
     */
    fun setScaleMultiImage(
        studentAnswer: ArrayList<ImageItem>,
        reviewMark: ArrayList<ImageItem>,
        padWidth: Int
    ) {
        // Same flow as setMultiImageByMaterials, but uses the scale-based formatter.
        setMultiImage(formatMultiImageDataByScale(studentAnswer, reviewMark, padWidth))
    }

    /**
     * 设置树状结构原图
     * @param studentAnswer  原答案
     * @param reviewBean     题目批注
     * @param padWidth       画板宽度
     */
    fun setMultiImage(
        studentAnswer: ArrayList<ImageItem>,
        reviewBean: ArrayList<QuestionMarkResultBean>,
        padWidth: Int,
    ) {
        // Formats from QuestionMarkResultBean review data instead of ImageItem marks.
        setMultiImage(formatMultiImageData(studentAnswer, reviewBean, padWidth))
    }

    /**
     * 设置多图
     * @param multiImageData  已经处理好的数据
     */
    fun setMultiImage(multiImageData: ArrayList<Triple<Int, Int, String>>) {
        multiImageView?.let {
            // Clearing first means old images never remain, even when the new list is empty and
            // the view is only hidden.
            it.clear()
            if (multiImageData.isEmpty()) {
                it.visibility = GONE
                return
            }
            //原图赋值
            setMultiImageData(it, multiImageData)
            it.visibility = VISIBLE
        }

    }
}
