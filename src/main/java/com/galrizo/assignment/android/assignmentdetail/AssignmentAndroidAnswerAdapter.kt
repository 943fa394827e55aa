/*
 * Answer list used while the assignment can still be answered. Each question-type code maps to a
 * row layout, and every row is bound through type-specific handlers. The choice and judgement
 * types share one layout, and completion and free response share another. Subjective rows get a
 * drawing pad through `AssignmentPadDelegate`, and their saved strokes are restored through
 * `PadResumeDelegate`. The payload overload of `convert` handles partial refreshes. It reapplies
 * the pen settings and replays paths without rebuilding the whole row.
 */
package com.galrizo.assignment.android.assignmentdetail

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.api.response.QuestionType
import com.galrizo.assignment.android.R
import com.galrizo.assignment.assignmentdetail.BaseAssignmentRightAdapter
import com.galrizo.assignment.cache.AssignmentAnswerBeanWrapper

class AssignmentAndroidAnswerAdapter(datas: List<AssignmentAnswerBeanWrapper>) :
    BaseAssignmentRightAdapter<AssignmentAnswerBeanWrapper, BaseViewHolder>(datas) {

    private var isDestroy = false

    /**
     * Created on the first subjective bind, and that one instance is shared by every pad row.
     */
    private val modeListener by lazy { SwitchModeListener(this) }

    override fun destroy() {
        isDestroy = true
    }

    init {
        addItemType(
            QuestionType.SINGLE_CHOICE.code,
            R.layout.item_assignment_answer_choose
        )
        addItemType(
            QuestionType.MULTIPLE_CHOICE.code,
            R.layout.item_assignment_answer_choose
        )
        addItemType(
            QuestionType.INDEFINITE_CHOICE.code,
            R.layout.item_assignment_answer_choose
        )
        addItemType(
            QuestionType.JUDGEMENT.code,
            R.layout.item_assignment_answer_choose
        )
        addItemType(
            QuestionType.COMPREHENSIVE.code,
            R.layout.item_assignment_answer_comprehensive
        )
        addItemType(
            QuestionType.COMPLETION.code,
            R.layout.item_assignment_answer_android_complete
        )
        addItemType(
            QuestionType.FREE_RESPONSE.code,
            R.layout.item_assignment_answer_android_complete
        )

        // Sets the pen colour to black while keeping the pen width the adapter already has.
        updatePenConfig("#000000", penConfig.penWidth)
    }

    override fun convert(helper: BaseViewHolder, item: AssignmentAnswerBeanWrapper) {
        super.convert(helper, item)
        // A disabled item view stops touches on the row whenever `canAnswer` is false.
        helper.itemView.isEnabled = canAnswer

        helper.setText(R.id.tvTitle, getTitleStr(context, item))

        val type = QuestionType.getType(item.bean.questionType)
        val btnSub = helper.getView<TextView>(com.galrizo.assignment.R.id.btnSolution)

        // All three checks must hold. If `answerOpenRule` is still null the comparison with true
        // fails, so the solution button is hidden.
        val canShowAnswer =
            hasSolution(type, item) && answerOpenRule?.canShowAnswer() == true && !hideAction
        if (canShowAnswer) {
            btnSub.visibility = View.VISIBLE
            setSolutionBtnListener(null, btnSub, helper)
        } else {
            btnSub.visibility = View.GONE
        }

        when {
            // Comprehensive rows are checked before `isSub`. A sub-question of comprehensive type
            // is still handled here.
            type.isComprehensive -> {
                helper.setText(R.id.tvTitle, getTitleStr(context, item))
                handleComprehensive(helper, item)
                initBaseTitle(helper)
            }
            // Sub-questions never show their own solution button, even when `canShowAnswer` turned
            // it on above.
            item.isSub -> {
                btnSub.visibility = View.GONE
                when {
                    type.isObjective -> {
                        helper.setText(R.id.tvTitle, getTitleStr(context, item))
                        handleAnswerObjective(isStemDTO, helper, item, rvW)
                    }
                    type.isSubjective -> {
                        helper.setText(R.id.tvTitle, getTitleStr(context, item))
                        handleSubjective(helper, item)
                    }
                }
            }
            else -> when {
                type.isObjective -> {
                    helper.setText(R.id.tvTitle, getTitleStr(context, item))
                    handleAnswerObjective(isStemDTO, helper, item, rvW)
                }
                type.isSubjective -> {
                    helper.setText(R.id.tvTitle, getTitleStr(context, item))
                    handleSubjective(helper, item)
                }
            }
        }
    }

    override fun handleComprehensive(
        helper: BaseViewHolder,
        item: AssignmentAnswerBeanWrapper
    ) {
        super.handleComprehensive(helper, item)
        // The revision view is hidden in every handler of this adapter.
        helper.getView<TextView>(R.id.ritRevisal).visibility = View.GONE
    }

    override fun handleAnswerObjective(
        isStemDTO: Boolean,
        helper: BaseViewHolder,
        item: AssignmentAnswerBeanWrapper,
        rvW: Int
    ) {
        super.handleAnswerObjective(isStemDTO, helper, item, rvW)
        helper.getView<TextView>(R.id.ritRevisal).visibility = View.GONE
        initBaseTitle(helper)
    }


    override fun handleSubjective(
        helper: BaseViewHolder,
        item: AssignmentAnswerBeanWrapper
    ) {
        super.handleSubjective(helper, item)
        helper.getView<TextView>(R.id.ritRevisal).visibility = View.GONE
        initBaseTitle(helper)
        // Sets up the pad for this row with the list width, the current pen config and mode, and
        // the shared mode listener.
        AssignmentPadDelegate.handlePad(
            helper, item, rvW, penConfig, mode,
            switchModeListener = modeListener
        )
        // The delegate's RecyclerView state is set before `resumePath`, so the restore uses the
        // current state.
        PadResumeDelegate.rVState = recyclerViewState
        PadResumeDelegate.resumePath(helper, item, true)
    }

    override fun onFailedToRecycleView(holder: BaseViewHolder): Boolean {
        logger.info("onFailedToRecycleView")
        return super.onFailedToRecycleView(holder)
    }

    /**
     * Partial-refresh bind. RecyclerView calls it when a change comes with payloads, and the
     * payloads are passed on so only the pad paths are updated.
     */
    override fun convert(
        holder: BaseViewHolder,
        item: AssignmentAnswerBeanWrapper,
        payloads: List<Any>
    ) {
        super.convert(holder, item, payloads)

        // Re-forces the black pen colour before the config is pushed to the row's pad below.
        updatePenConfig("#000000")

        PadResumeDelegate.updatePenConfig(holder, item, penConfig, mode, false)
        PadResumeDelegate.rVState = recyclerViewState
        PadResumeDelegate.resumePath(holder, item, payloads.toMutableList(), false)
    }
}
