/*
 * Decides whether a list item's drawing pad is shown at once or only after its reveal control is
 * tapped. Guide lines are switched off for every item. When the item already has review images,
 * strokes or images, the pad is built and filled immediately. Otherwise the item's showPadLayout
 * flag chooses between the pad container and the reveal control. The reveal sets the flag and
 * builds the pad through the same addPad path.
 */
package com.galrizo.assignment.android.assignmentdetail

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.assignment.android.R
import com.galrizo.assignment.assignmentdetail.PenConfig
import com.galrizo.assignment.cache.AssignmentAnswerBeanWrapper
import com.galrizo.assignment.utils.clickWithTrigger
import com.galrizo.base.signaturepad.SignaturePad
import com.zennevo.base.notepad.NotePadMode

object ObjectivePadDelegate {


    fun handlePad(
        rvW: Int,
        penConfig: PenConfig,
        mode: NotePadMode,
        recyclerViewState: Int,
        switchModeListener: SignaturePad.OnSwitchModeListener? = null,
        helper: BaseViewHolder,
        item: AssignmentAnswerBeanWrapper
    ) {
        // Resets the line type on every bind, so this pad never shows guide lines.
        item.auxContent.auxType = 0
        val pathFirst = item.getPathFirst()
        val ritRevisal = helper.getView<TextView>(R.id.ritRevisal)
        val flContainer = helper.getView<FrameLayout>(R.id.flContainer)
        val boardTool = helper.getView<View>(R.id.boardTool)

        // Existing content of any kind forces the pad open and sets showPadLayout, so the choice
        // persists for later binds.
        if (hasReview(item) || pathFirst?.isNotEmpty() == true || item.getImageFirst()
                ?.isNotEmpty() == true
        ) {
            item.showPadLayout = true
            flContainer.visibility = View.VISIBLE
            ritRevisal.visibility = View.GONE
            addPad(rvW, penConfig, mode, recyclerViewState, switchModeListener, helper, item)
            return
        }

        // Without content, the remembered flag decides visibility; the tool bar follows the
        // container.
        flContainer.visibility = if (item.showPadLayout) View.VISIBLE else View.GONE
        ritRevisal.visibility = if (item.showPadLayout) View.GONE else View.VISIBLE
        boardTool.visibility = if (item.showPadLayout) View.VISIBLE else View.GONE
        ritRevisal.clickWithTrigger {
            // The flag is set before the pad is built, so a later rebind keeps the pad visible.
            item.showPadLayout = true
            ritRevisal.visibility = View.GONE
            addPad(rvW, penConfig, mode, recyclerViewState, switchModeListener, helper, item)
        }
    }

    /**
     * True only when the first review image exists and has a non-empty url; a missing item gives
     * false.
     */
    private fun hasReview(item: AssignmentAnswerBeanWrapper) =
        !item.getReviewImageItem(0)?.url.isNullOrEmpty()


    fun addPad(
        rvW: Int,
        penConfig: PenConfig,
        mode: NotePadMode,
        recyclerViewState: Int,
        switchModeListener: SignaturePad.OnSwitchModeListener? = null,
        helper: BaseViewHolder,
        item: AssignmentAnswerBeanWrapper
    ) {
        // Both views are made visible before the pad is added into flContainer.
        helper.getView<View>(R.id.boardTool).visibility = View.VISIBLE
        helper.getView<FrameLayout>(R.id.flContainer).visibility = View.VISIBLE

        // 1.初始化画板并添加到容器
        AssignmentPadDelegate.handlePad(
            helper,
            item,
            rvW,
            penConfig,
            mode,
            false,
            null,
            true,
            switchModeListener
        )


        // 2.复原笔迹
        PadResumeDelegate.rVState = recyclerViewState

        PadResumeDelegate.resumePath(helper, item, false, true)
    }
}
