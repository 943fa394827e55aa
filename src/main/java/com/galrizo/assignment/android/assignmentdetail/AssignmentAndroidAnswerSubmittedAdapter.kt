/*
 * Extends the shared submitted-answer adapter for the Android whiteboard screen. It registers
 * completion and free-response rows on the completion layout and hides several views on
 * comprehensive and subjective rows. Objective and subjective rows are handed to the pad delegates
 * together with the pen config, mode, scroll state and one shared mode listener. A full bind and a
 * payload bind both force the pen colour while the expired flag is set. A payload bind then
 * re-applies the pen config and resumes drawn paths through PadResumeDelegate. Before each resume,
 * the adapter's recyclerViewState is copied into that delegate's static rVState.
 */
package com.galrizo.assignment.android.assignmentdetail

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.api.response.QuestionType
import com.galrizo.assignment.android.R
import com.galrizo.assignment.assignmentdetail.BaseAssignmentAnswerSubmittedAdapter
import com.galrizo.assignment.cache.AssignmentAnswerBeanWrapper
import com.galrizo.assignment.view.ScoreTextView
import com.galrizo.assignment.view.photowall.PhotoWall
import com.galrizo.assignment.view.photowall.PhotoWallReviewImpl

class AssignmentAndroidAnswerSubmittedAdapter(datas: List<AssignmentAnswerBeanWrapper>) :
    BaseAssignmentAnswerSubmittedAdapter(datas), PhotoWallReviewImpl {

    /**
     * 是否是已结束的练习
     */
    private var isExpiredTimedExam = false

    /**
     * Initializers run in declaration order, so this runs before the modeListener delegate below
     * exists; addItem must not reach modeListener.
     */
    init {
        addItem()
    }

    /**
     * Built on first use and then reused, so the objective and subjective pads of every row share
     * the same listener instance.
     */
    private val modeListener by lazy {
        SwitchModeListener(this)
    }

    /**
     * 新增的type覆写这个方法
     */
    override fun addItem() {
        // The base types are registered first, then both codes below are mapped to the same
        // completion layout.
        super.addItem()
        addItemType(
            QuestionType.COMPLETION.code,
            R.layout.item_assignment_answer_submitted_complete
        )
        addItemType(
            QuestionType.FREE_RESPONSE.code,
            R.layout.item_assignment_answer_submitted_complete
        )
    }

    override fun convert(helper: BaseViewHolder, item: AssignmentAnswerBeanWrapper) {
        //如果是已结束的练习，设置颜色为黑色
        if (isExpiredTimedExam) {
            // Set before super.convert so that the bind it runs already sees the changed pen
            // setting.
            updatePenConfig("#000000")
        }
        super.convert(helper, item)
    }

    /**
     * 综合题
     */
    override fun handleComprehensive(helper: BaseViewHolder, item: AssignmentAnswerBeanWrapper) {
        super.handleComprehensive(helper, item)
        // Comprehensive rows show no drawing tools, board container or revisal text.
        helper.getView<View>(R.id.boardTool).visibility = View.GONE
        helper.getView<View>(R.id.flContainer).visibility = View.GONE
        helper.getView<TextView>(R.id.ritRevisal).visibility = View.GONE
    }

    override fun handleReviewObjective(isStemDTO: Boolean, helper: BaseViewHolder, item: AssignmentAnswerBeanWrapper, rvW: Int) {
        super.handleReviewObjective(isStemDTO, helper, item, rvW)
        // Runs after the base objective handling; rvW here is the width passed in by the caller.
        ObjectivePadDelegate.handlePad(
                rvW,
                penConfig,
                mode,
                recyclerViewState,
                modeListener,
                helper,
                item
        )
    }

    /**
     * 主观题
     */
    override fun handleSubjective(helper: BaseViewHolder, item: AssignmentAnswerBeanWrapper) {
        super.handleSubjective(helper, item)
        helper.getView<TextView>(R.id.ritRevisal).visibility = View.GONE
        //隐藏分数
        helper.getView<ScoreTextView>(R.id.stvScore).visibility = View.GONE
        //初始化图片墙
        val photoWall = helper.getView<PhotoWall>(R.id.photo_wall)
        // The answer height is read from the item and handed to the pad delegate below.
        val androidAnswerHeight = item.getAndroidAnswerHeight()
        photoWallInit(photoWall, item.getAnswerImageFirst())
        // The false argument and the saved answer height give the subjective pad its setup for
        // this row.
        AssignmentPadDelegate.handlePad(
            helper,
            item,
            rvW,
            penConfig,
            mode,
            false,
            androidAnswerHeight,
            switchModeListener = modeListener,
            hideAction = hideAction
        )
        // The static scroll state must be set before resumePath so the resume uses this list's
        // current scroll state.
        PadResumeDelegate.rVState = recyclerViewState
        PadResumeDelegate.resumePath(helper, item, false)

    }


    /**
     * Payload bind, driven by the SCROLL_START and SCROLL_STOP notifications from the screen's
     * scroll listeners. Unlike the full bind, the pen colour is forced after super, but before the
     * pen config is pushed to the pad.
     */
    override fun convert(holder: BaseViewHolder, item: AssignmentAnswerBeanWrapper, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        //如果是已结束的练习，设置颜色为黑色
        if (isExpiredTimedExam) {
            updatePenConfig("#000000")
        }

        // The objective flag tells the resume delegate which pad kind the row holds.
        val isObj = QuestionType.getType(item.bean.questionType).isObjective
        PadResumeDelegate.updatePenConfig(holder, item, penConfig, mode, false, isObj)
        PadResumeDelegate.rVState = recyclerViewState
        // The payloads are copied to a new mutable list, so the delegate never changes the list it
        // was given.
        PadResumeDelegate.resumePath(holder, item, payloads.toMutableList(), false, isObj)
    }

    fun isExpiredTimedExam(): Boolean {
        return isExpiredTimedExam
    }

    /**
     * Changing the flag only takes effect on rows bound afterwards; rows already shown keep their
     * pen colour until they are rebound.
     */
    fun setExpiredTimedExam(expiredTimedExam: Boolean) {
        isExpiredTimedExam = expiredTimedExam
    }
}
