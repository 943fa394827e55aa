/*
 * Turns handwriting on the AnswerBoardView of a list item on or off as the list scrolls, and
 * restores the item's saved strokes. The adapter's payload carries SCROLL_START or SCROLL_STOP. On
 * start the pad is disabled, and on stop the item's pad config and first path are reapplied and
 * the pad is enabled, but only while rVState is 0. The second resumePath does the same restore
 * without payloads, and updatePenConfig writes pen color, width and mode into the pad. rVState is
 * a single field on this object, so every item reads the same value.
 */
package com.galrizo.assignment.android.assignmentdetail

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.api.response.QuestionType
import com.galrizo.assignment.android.R
import com.galrizo.assignment.android.view.answerboard.AnswerBoardView
import com.galrizo.assignment.assignmentdetail.BaseAssignmentRightAdapter
import com.galrizo.assignment.assignmentdetail.PenConfig
import com.galrizo.assignment.cache.AssignmentAnswerBeanWrapper
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.base.signaturepad.SignaturePad
import com.zennevo.base.notepad.NotePadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object PadResumeDelegate {
    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.ASSIGNMENT.logName)

    /**
     * 0 可操作画板
     * 其他值 不可操作，只能查看
     */
    var rVState: Int = 0

    /**
     * All three branches return helper.getViewOrNull for R.id.pad, so the flags do not change
     * which view is found. The result is null when the item layout has no pad.
     */
    private fun getBoardView(helper: BaseViewHolder,
                             isSubjectiveAnswer: Boolean = true,
                             isObjective: Boolean = false): AnswerBoardView? {
        if (isObjective) {
            return helper.getViewOrNull<AnswerBoardView>(R.id.pad)
        }

        if (isSubjectiveAnswer) {
            return helper.getViewOrNull<AnswerBoardView>(R.id.pad)
        } else {
            return helper.getViewOrNull<AnswerBoardView>(R.id.pad)
        }
    }

    /**
     * Only payloads[0] is read, so the list must not be empty. Payload values other than the two
     * scroll markers fall through and do nothing.
     */
    fun resumePath(holder: BaseViewHolder,
                   item: AssignmentAnswerBeanWrapper?,
                   payloads: MutableList<Any>,
                   isAnswer: Boolean = true,
                   isObjective: Boolean = false) {
        when (isAnswer) {
            true -> {
                // When isAnswer is true, completion and free-response item types are left
                // untouched, and every other type gets the scroll handling.
                if (holder.itemViewType != QuestionType.COMPLETION.code && holder.itemViewType != QuestionType.FREE_RESPONSE.code) {
                    // 非填空题和问答题
                    getBoardView(holder, isAnswer, isObjective)?.let {
                        when (payloads[0]) {
                            BaseAssignmentRightAdapter.SCROLL_START -> {
                                it.setPadActivate(false)
                                // This return leaves resumePath entirely, not only the let block.
                                return
                            }
                            BaseAssignmentRightAdapter.SCROLL_STOP -> {
                                // rVState 0 means the pad may be used. For example, a STOP that
                                // arrives while rVState is 1 still leaves the pad disabled.
                                if (rVState == 0) {
                                    logger.info("手写板滑动停止，恢复数据")
                                    item?.let { itItem ->
                                        if (itItem.getPathFirst() != null) {
                                            // The item's pad config is set on the pad before
                                            // resumeHandwriting replays the first path. The cast
                                            // throws if signaturePad holds any other type.
                                            it.signaturePad?.let { pad ->
                                                (pad as SignaturePad).updatePadConfig(itItem.getPadConfig())
                                            }
                                            it.resumeHandwriting(itItem.getPathFirst())
                                        }
                                    }
                                    // The pad is enabled even when the item has no stored path.
                                    it.setPadActivate(true)
                                    return
                                } else {
                                    logger.info("手写板正在滑动")
                                    it.setPadActivate(false)
                                    return
                                }

                            }
                            else -> Unit
                        }
                    }
                }

            }
            false -> {
                // When isAnswer is false, only comprehensive items are handled, with the same
                // start and stop logic as the branch above.
                if (holder.itemViewType == QuestionType.COMPREHENSIVE.code) {
                    // 作答题-综合
                    getBoardView(holder, isAnswer, isObjective)?.let {
                        when (payloads[0]) {
                            BaseAssignmentRightAdapter.SCROLL_START -> {
                                it.setPadActivate(false)
                                return
                            }
                            BaseAssignmentRightAdapter.SCROLL_STOP -> {
                                if (rVState == 0) {
                                    logger.info("手写板滑动停止，恢复数据")
                                    item?.let { itItem ->
                                        if (itItem.getPathFirst() != null) {
                                            it.signaturePad?.let { pad ->
                                                (pad as SignaturePad).updatePadConfig(itItem.getPadConfig())
                                            }
                                            it.resumeHandwriting(itItem.getPathFirst())
                                        }
                                    }
                                    it.setPadActivate(true)
                                    return
                                } else {
                                    logger.info("手写板正在滑动")
                                    it.setPadActivate(false)
                                    return
                                }

                            }
                            else -> Unit
                        }
                    }
                } else {
                    // 作答题-非综合题型
                    return
                }
            }
        }
    }

    /**
     * This is the variant for a full bind without payloads. Unlike the payload variant, it calls
     * resumeHandwriting even when getPathFirst() returns null.
     */
    fun resumePath(helper: BaseViewHolder,
                   item: AssignmentAnswerBeanWrapper,
                   isSubjectiveAnswer: Boolean = true,
                   isObjective: Boolean = false) {
        getBoardView(helper, isSubjectiveAnswer, isObjective)?.let {
            if (rVState == 0) {
                item.let { itItem ->
                    it.signaturePad?.let { pad ->
                        (pad as SignaturePad).updatePadConfig(itItem.getPadConfig())
                    }
                    it.resumeHandwriting(itItem.getPathFirst())


                }
                it.setPadActivate(true)
            } else {
                // A nonzero rVState leaves the board view only, with no strokes restored.
                it.setPadActivate(false)
            }
        }
    }

    /**
     * The settings are applied only when both the board and its signaturePad exist. The item
     * argument is not read.
     */
    fun updatePenConfig(
        helper: BaseViewHolder,
        item: AssignmentAnswerBeanWrapper?,
        penConfig: PenConfig,
        mode: NotePadMode,
        isSubjectiveAnswer: Boolean = true,
        isObjective: Boolean = false
    ) {
        getBoardView(helper, isSubjectiveAnswer, isObjective)?.signaturePad?.run {
            setPenColor(penConfig.penColor)
            // The width is truncated to Int, so 3.7f becomes 3.
            setPenWidth(penConfig.penWidth.toInt())
            switchMode(mode)
        }
    }
}
