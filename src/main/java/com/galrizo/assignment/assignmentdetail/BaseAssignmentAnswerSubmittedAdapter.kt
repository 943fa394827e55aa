/*
 * Binds the right-hand rows for questions whose answers were already submitted, using one choose
 * layout for the five registered question types. convert first sets up favorites and the
 * request-comment icon, shows both the explanation and answer buttons, then hides them based on
 * whether a solution exists, the answer-open rule, the item's showExplain flag and the
 * adapter-wide hideAction. It then sends comprehensive rows, sub-questions and top-level questions
 * to their own handlers. handleReviewObjective extends the base objective rendering by hiding the
 * score and applying the same rules to the correct-answer text.
 */
package com.galrizo.assignment.assignmentdetail

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.api.response.QuestionType
import com.galrizo.assignment.R
import com.galrizo.assignment.cache.AssignmentAnswerBeanWrapper
import com.galrizo.assignment.view.ScoreTextView

/**
 * 已提交答案的右侧适配器，hideAction 为 true 时隐藏解析、答案按钮及正确答案
 */
open class BaseAssignmentAnswerSubmittedAdapter(datas: List<AssignmentAnswerBeanWrapper>) :
    BaseAssignmentRightAdapter<AssignmentAnswerBeanWrapper, BaseViewHolder>(datas), RequestCommentImpl {

    /**
     * All five codes share one layout, so that layout must contain stvScore, tvTitle, btnExplain,
     * btnSolution and ivRequest, which convert fetches with getView and no null fallback.
     */
    open fun addItem() {
        addItemType(QuestionType.SINGLE_CHOICE.code, R.layout.item_assignment_review_choose)
        addItemType(QuestionType.MULTIPLE_CHOICE.code, R.layout.item_assignment_review_choose)
        addItemType(QuestionType.INDEFINITE_CHOICE.code, R.layout.item_assignment_review_choose)
        addItemType(QuestionType.JUDGEMENT.code, R.layout.item_assignment_review_choose)
        addItemType(QuestionType.COMPREHENSIVE.code, R.layout.item_assignment_review_choose)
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

        // Both buttons are reset to VISIBLE on every bind because holders are recycled; without
        // this, a button hidden for an earlier item would stay hidden.
        explainBtn.visibility = View.VISIBLE
        solutionBtn.visibility = View.VISIBLE
        handleTitleMargin(holder, item)
        if (hasSolution(type, item)) {
            // Comparing with false means a null rule leaves the button shown; only an explicit
            // refusal hides it.
            if (answerOpenRule?.canShowAnswer() == false) {
                // 答案显示&隐藏规则
                solutionBtn.visibility = View.GONE
            }
            // hideAction is checked after the rule, so it hides the button even when the rule
            // allows the answer.
            if (hideAction) {
                solutionBtn.visibility = View.GONE
            }

        } else {
            solutionBtn.visibility = View.GONE
        }
        if (item.showExplain) {
            if (hideAction) { // 解析不显示对每个 item 生效， 如果整体隐藏了，单体一定隐藏
                explainBtn.visibility = View.GONE
            }
        } else {
            explainBtn.visibility = View.GONE
        }
        tvTitle.text = getTitleStr(context, item)
        // Comprehensive rows hide the score and the optional rlAnswer, then return before the
        // sub-question branch, so their button listener is set only here.
        if (type.isComprehensive()) {
            //解析 答案 按钮
            setSolutionBtnListener(explainBtn, solutionBtn, holder)
            stvScore.visibility = View.GONE

            relScoreLayout?.visibility = View.GONE

            handleComprehensive(holder, item)
            return
        }
        // Sub-questions lose both buttons and return without a button listener; a sub item that is
        // neither objective nor subjective falls through to the top-level path below.
        if (item.isSub) {
            explainBtn.visibility = View.GONE
            solutionBtn.visibility = View.GONE
            when {
                type.isObjective() -> {
                    handleReviewObjective(isStemDTO, holder, item, rvW)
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
                handleReviewObjective(isStemDTO, holder, item, rvW)
            }
            type.isSubjective() -> {
                handleSubjective(holder, item)
            }
        }
    }

    open fun handleTitleMargin(holder: BaseViewHolder, item: AssignmentAnswerBeanWrapper) {

    }

    /**
     * show 答案 解析的前提假设
     */
    override fun handleReviewObjective(
        isStemDTO: Boolean,
        holder: BaseViewHolder,
        item: AssignmentAnswerBeanWrapper,
        rvW: Int
    ) {
        // The base renders first, so the visibility set below overrides whatever the base set for
        // these views.
        super.handleReviewObjective(isStemDTO, holder, item, rvW)
        val stvScore = holder.getView<ScoreTextView>(R.id.stvScore)
        stvScore.visibility = View.GONE

        val tvRightAnswer = holder.getView<TextView>(R.id.tvRightAnswer)
        // A null rule shows the correct answer; hideAction, checked next, forces it hidden in
        // every case.
        if (answerOpenRule?.canShowAnswer() == false) {
            // 答案显示&隐藏规则
            tvRightAnswer.visibility = View.GONE
        } else {
            tvRightAnswer.visibility = View.VISIBLE
        }
        if (hideAction) { // 答案是否隐藏对每个 item 生效，如果整体隐藏了，单体一定隐藏
            tvRightAnswer.visibility = View.GONE
        }
        // Unlike convert, this uses getView, so every objective layout must include rlAnswer.
        holder.getView<RelativeLayout>(R.id.rlAnswer)
            .setBackgroundColor(Color.parseColor("#F9F9F9"))
    }

    /**
     * Only adds a log line; the result comes from the superclass unchanged.
     */
    override fun onFailedToRecycleView(holder: BaseViewHolder): Boolean {
        logger.info("onFailedToRecycleView")
        return super.onFailedToRecycleView(holder)
    }
}
