/*
 * Abstract base for right-hand review rows. It registers the choose layout for five question types
 * and the complete layout for completion and free-response questions. convert follows the same
 * flow as the submitted adapter, but also resets the score view and never consults hideAction for
 * the buttons. Objective rows go through the overridable handleObjective, which applies the
 * answer-open rule to the correct-answer text. A MainScope is tied to the adapter's life and
 * cancelled in destroy.
 */
package com.galrizo.assignment.assignmentdetail

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.api.response.QuestionType
import com.galrizo.assignment.R
import com.galrizo.assignment.cache.AssignmentAnswerBeanWrapper
import com.galrizo.assignment.view.ScoreTextView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * DES: 右侧 BaseItem
 */
abstract class BaseAssignmentReviewAdapter(datas: List<AssignmentAnswerBeanWrapper>) :
    BaseAssignmentRightAdapter<AssignmentAnswerBeanWrapper, BaseViewHolder>(datas),
    RequestCommentImpl {

    /**
     * Cancelling it in destroy stops any coroutine running in it, and coroutines launched
     * afterwards are cancelled at once.
     */
    private val scope = MainScope()

    open fun addItem() {
        addItemType(QuestionType.SINGLE_CHOICE.code, R.layout.item_assignment_review_choose)
        addItemType(QuestionType.MULTIPLE_CHOICE.code, R.layout.item_assignment_review_choose)
        addItemType(QuestionType.INDEFINITE_CHOICE.code, R.layout.item_assignment_review_choose)
        addItemType(QuestionType.JUDGEMENT.code, R.layout.item_assignment_review_choose)
        addItemType(QuestionType.COMPREHENSIVE.code, R.layout.item_assignment_review_choose)
        // Completion and free-response use a second layout, which must still provide every id
        // convert fetches with getView.
        addItemType(QuestionType.COMPLETION.code, R.layout.item_assignment_review_complete)
        addItemType(QuestionType.FREE_RESPONSE.code, R.layout.item_assignment_review_complete)
    }

    override fun convert(holder: BaseViewHolder, item: AssignmentAnswerBeanWrapper) {
        super.convert(holder, item)
        val type = QuestionType.getType(item.bean.questionType)

        val stvScore = holder.getView<ScoreTextView>(R.id.stvScore)
        val relScoreLayout = holder.getViewOrNull<RelativeLayout>(R.id.rlAnswer)
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        val explainBtn = holder.getView<TextView>(R.id.btnExplain)
        val solutionBtn = holder.getView<TextView>(R.id.btnSolution)
        // 请求评鉴按钮 & 收藏按钮
        val ivRequest = holder.getView<ImageView>(R.id.ivRequest)
        handleFavorites(context, holder, item, hideAction, logger)
        setIVRequestState(ivRequest, item, hideAction) { requestComment(ivRequest, item, logger) }


        //先全部显示(然后根据发布设置隐藏)
        explainBtn.visibility = View.VISIBLE
        solutionBtn.visibility = View.VISIBLE
        // The score is reset with the buttons so recycling cannot carry over a GONE set by the
        // comprehensive branch.
        stvScore.visibility = View.VISIBLE

        handleTitleMargin(holder, item)
        // No hideAction check here, so only the solution check and the answer-open rule decide the
        // answer button; a null rule leaves it shown.
        if (hasSolution(type, item)) {
            if (answerOpenRule?.canShowAnswer() == false) {
                // 答案显示&隐藏规则
                solutionBtn.visibility = View.GONE
            }
        } else {
            solutionBtn.visibility = View.GONE
        }
        if (!item.showExplain) {
            explainBtn.visibility = View.GONE
        }
        tvTitle.text = getTitleStr(context, item)
        // Comprehensive rows hide the score and rlAnswer and return before the sub-question
        // branch, which is the only place their listener is set.
        if (type.isComprehensive()) {
            //解析 答案 按钮
            setSolutionBtnListener(explainBtn, solutionBtn, holder)
            stvScore.visibility = View.GONE

            relScoreLayout?.visibility = View.GONE

            handleComprehensive(holder, item)
            return
        }
        // Sub-questions hide both buttons and skip the listener; a sub item of another type falls
        // through to the top-level path.
        if (item.isSub) {
            explainBtn.visibility = View.GONE
            solutionBtn.visibility = View.GONE
            when {
                type.isObjective() -> {
                    handleObjective(isStemDTO, holder, item, rvW)
                    return
                }
                type.isSubjective() -> {
                    handleSubjective(holder, item)
                    return
                }
            }
        }
        //解析 答案 按钮
        setSolutionBtnListener(explainBtn, solutionBtn, holder)
        when {
            type.isObjective() -> {
                handleObjective(isStemDTO, holder, item, rvW)
            }
            type.isSubjective() -> {
                handleSubjective(holder, item)
            }
        }
    }

    open fun handleTitleMargin(holder: BaseViewHolder, item: AssignmentAnswerBeanWrapper) {

    }


    /**
     * Overridable hook. By default it renders through the base handleReviewObjective, then shows
     * the correct answer unless the rule refuses. Unlike the submitted adapter, it leaves the
     * score visible.
     */
    open fun handleObjective(
        isStemDTO: Boolean,
        holder: BaseViewHolder,
        item: AssignmentAnswerBeanWrapper,
        rvW: Int
    ) {
        handleReviewObjective(isStemDTO, holder, item, rvW)

        val tvRightAnswer = holder.getView<TextView>(R.id.tvRightAnswer)
        if (answerOpenRule?.canShowAnswer() == false) {
            // 答案显示&隐藏规则
            tvRightAnswer.visibility = View.GONE
        } else {
            tvRightAnswer.visibility = View.VISIBLE
        }
    }

    /**
     * The parent's destroy runs first, then the scope is cancelled.
     */
    override fun destroy() {
        super.destroy()
        scope.cancel()
    }

}
