/*
 * Manages at most one answer/solution popup at a time, which this class creates, reuses and
 * discards. Each call to showExplainOrSolution first logs a data point for the question. Asking
 * again for the question that is already shown closes the popup instead of showing it. Otherwise
 * the popup opens to the right of the parent, or at the offset it last used, and its switch
 * listener reopens it on the other side. release() closes the popup and drops it, so the next call
 * builds a new one.
 */
package com.galrizo.book.lib.view

import android.util.Size
import android.view.View
import android.widget.PopupWindow
import com.galrizo.book.api.response.Img
import com.galrizo.book.lib.alidatapoint.AliyunDataLogConfig
import com.galrizo.book.lib.utils.MacUtil

class AnswerSolutionPopupWindowUtil {

    /**
     *  解析窗口
     */
    private var answerSolutionPopupWindow: AnswerSolutionPopupWindow? = null

    /**
     * Closes the popup and drops the reference, so the next showExplainOrSolution call builds a
     * new popup.
     */
    fun release() {
        answerSolutionPopupWindow?.dismiss()
        answerSolutionPopupWindow = null
    }

    /**
     * Returns null when no popup exists, so callers can tell "no popup" apart from "popup on the
     * left".
     */
    fun isOnRight(): Boolean? = answerSolutionPopupWindow?.isOnRight

    /**
     * 显示解析/答案弹窗
     * @param view PopupWindow的父容器
     * @param questionId 触发展示PopupWindow的问题id
     * @param size 父容器尺寸
     */
    fun showExplainOrSolution(
        view: View,
        questionId: String,
        size: Size,
        answerImg: Img?,
        answerTexts: List<String>?,
        solutionImg: Img?,
        initCallbacks: (onRight: Boolean) -> Unit,
        onDismissListener: PopupWindow.OnDismissListener? = null,
        onSwitchClickListener: AnswerSolutionPopupWindow.OnSwitchClickListener? = null,
    ) {
        val map = HashMap<String, String>()
        map["question_id"] = questionId
        // The second argument depends only on MacUtil.isEink().
        AliyunDataLogConfig.dataBuriedPoint("check_key",if(MacUtil.isEink()){3}else{2},map)

        // Example: a parent 600 wide gives a popup 598 wide, a right offset of 602 and a left
        // offset of 0.
        val containWidth = size.width - 2
        val rightXoff = size.width + 2
        val leftXoff = 0
        // If a popup exists and has an offset, the same question closes it and returns (a toggle),
        // and a different question reuses that offset. With no popup, or an offset of null, the
        // popup uses the right offset.
        val xoff = answerSolutionPopupWindow?.run {
            this.xoff?.let {
                if (answerSolutionPopupWindow!!.questionId == questionId) {
                    this@AnswerSolutionPopupWindowUtil.answerSolutionPopupWindow?.dismiss()
                    this@AnswerSolutionPopupWindowUtil.answerSolutionPopupWindow = null
                    return
                }
                it
            } ?: rightXoff
        } ?: rightXoff

        // A reused popup keeps the width and height it was first built with, and the new size is
        // not applied.
        if (answerSolutionPopupWindow == null) {
            answerSolutionPopupWindow = AnswerSolutionPopupWindow.generate {
                builder(view.context, containWidth, size.height)
            }
            // Clearing the field on click-dismiss makes the next call build a fresh popup rather
            // than reuse a dismissed one.
            answerSolutionPopupWindow?.setOnClickDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    answerSolutionPopupWindow?.dismiss()
                    answerSolutionPopupWindow = null
                }
            })
        }
        // Because leftXoff is 0, any positive offset means the right side. This runs before show
        // so the caller can lay out for that side.
        initCallbacks.invoke(xoff > 0)//根据尺寸判断，true：答案在右，false：答案在左，避免同时show造成拉取列表数据伸缩问题
        answerSolutionPopupWindow?.setOnPopupWindowDismissListener(onDismissListener)
        answerSolutionPopupWindow?.show(view, questionId, xoff, answerImg, answerTexts, solutionImg, object : AnswerSolutionPopupWindow.OnSwitchClickListener {
            override fun onClick(leftOrRight: Boolean) {//切换位置是否为左侧，true：答案在左，false：答案在右
                answerSolutionPopupWindow?.dismiss()
                onSwitchClickListener?.onClick(leftOrRight)
                // Passing this again keeps the same switch listener on the reshown popup, so later
                // switches keep working.
                answerSolutionPopupWindow?.show(
                    view,
                    questionId,
                    if (leftOrRight) leftXoff else rightXoff,
                    answerImg,
                    answerTexts,
                    solutionImg,
                    this
                )
            }
        })
    }
}
