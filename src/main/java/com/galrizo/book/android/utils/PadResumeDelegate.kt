/*
 * Restores handwriting on answer-pad rows of a RecyclerView and switches the pads on or off by
 * scroll state. Callers write the list's state into rVState. Both resumePath overloads compare it
 * with SCROLL_STATE_IDLE: when idle they restore the row item's first saved path and activate its
 * AnswerBoardView, otherwise they deactivate it. updatePenConfig pushes pen colour and width to
 * the same pad.
 */
package com.galrizo.book.android.utils

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.android.view.answerboard.AnswerBoardView
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.model.QuestionType
import com.galrizo.book.lib.wrongreform.BaseBookRightAdapter
import com.galrizo.book.lib.wrongreform.PenConfig
import org.slf4j.LoggerFactory

class PadResumeDelegate {

    private val logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)

    private fun getBoardView(helper: BaseViewHolder, isAnswer: Boolean? = true) =
        if (isAnswer == true) helper.getView<AnswerBoardView>(R.id.pad)
        else helper.getView<AnswerBoardView>(R.id.pad)

    /**
     * Last RecyclerView scroll state set by the caller. It starts at 0, which equals
     * SCROLL_STATE_IDLE, so pads are restored and activated until a non-idle state is written.
     */
    var rVState: Int = 0

    /**
     * 恢复手写数据
     */
    fun resumePath(
        holder: BaseViewHolder,
        item: BookAnswerBeanWrapper?,
        payloads: MutableList<Any>,
        isAnswer: Boolean? = true
    ) {
        // Only completion and free-response rows are handled here; other view types are ignored.
        if (holder.itemViewType == QuestionType.COMPLETION.code || holder.itemViewType == QuestionType.FREE_RESPONSE.code) {
            val boardView = getBoardView(holder, isAnswer)
            if (boardView != null) {
                boardView.run {
                    // Only the first payload is read, so payloads must not be empty or this throws
                    // IndexOutOfBoundsException.
                    if (payloads[0] == BaseBookRightAdapter.SCROLL_STOP) {
                        // rv滑动静止，恢复手写数据
                        if (rVState == RecyclerView.SCROLL_STATE_IDLE) {
                            logger.info("手写板滑动停止，恢复数据")
                            item?.getPathFirst()?.let { resumeHandwriting(it) }
                            setPadActivate(true)
                        } else {
                            logger.info("手写板正在滑动")
                            setPadActivate(false)
                        }
                    } else if (payloads[0] == BaseBookRightAdapter.SCROLL_START) {
                        // 开始滑动之后，禁用手写
                        setPadActivate(false)
                    }
                }
            }
        }
    }

    /**
     * Full bind without payloads: it applies to any view type and restores the first path whenever
     * the list is idle.
     */
    fun resumePath(
        helper: BaseViewHolder,
        item: BookAnswerBeanWrapper,
        isAnswer: Boolean? = true
    ) {
        val boardView = getBoardView(helper, isAnswer)
        if (boardView != null) {
            boardView.run {
                if (rVState == RecyclerView.SCROLL_STATE_IDLE) {
                    resumeHandwriting(item.getPathFirst())
                    setPadActivate(true)
                } else {
                    setPadActivate(false)
                }
            }
        }
    }

    /**
     * 更新画笔配置
     */
    fun updatePenConfig(
        helper: BaseViewHolder,
        item: BookAnswerBeanWrapper?,
        penConfig: PenConfig,
        isAnswer: Boolean? = true
    ) {
        getBoardView(helper, isAnswer)?.run {
            signaturePad?.setPenColor(penConfig.penColor)
            signaturePad?.setPenWidth(penConfig.penWidth.toInt())
        }
    }

    companion object {
        /**
         * The lambda runs with a fresh delegate as receiver, and its return value is what generate
         * returns, for example generate { rVState = 0; build() }.
         */
        fun generate(body: (PadResumeDelegate.() -> PadResumeDelegate)): PadResumeDelegate =
            body(PadResumeDelegate())
    }

    fun build(): PadResumeDelegate {
        return this
    }
}
