/*
 * Default content adapter. addItem registers the choice layout for the four objective types and a
 * separate layout for comprehensive questions. convert then binds each row by its question type,
 * choice data or comprehensive data, into the view matching that layout.
 */
package com.galrizo.assignment.stureview

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.api.response.QuestionType
import com.galrizo.assignment.R
import com.galrizo.assignment.view.review.StuReviewChoiceView
import com.galrizo.assignment.view.review.StuReviewTitleView

open class BaseStuReviewContentAdapter(data: List<StuReviewContentWrapper>) :
    AbsStuReviewContentAdapter(data) {

    var isReviewed = false
    override fun convert(helper: BaseViewHolder, bean: StuReviewContentWrapper) {
        //设置标准答案
        when {
            // Objective types are checked first, so a type flagged both ways binds as a choice
            // row; types that are neither get no binding.
            bean.questionType.isObjective -> {
                //选择题/判断题
                bean.choiceData?.apply {
                    helper.getView<StuReviewChoiceView>(R.id.srView).setData(this)
                }
            }
            bean.questionType.isComprehensive -> {
                //综合题
                bean.comprehensiveData?.apply {
                    helper.getView<StuReviewTitleView>(R.id.srtView).setData(this)
                }
            }
        }
    }

    /**
     * Single, multiple, indefinite choice and judgement share one layout; question types not
     * listed here get no layout from this method.
     */
    open fun addItem() {
        addItemType(QuestionType.SINGLE_CHOICE.code, R.layout.assignment_item_stu_review_choice)
        addItemType(QuestionType.MULTIPLE_CHOICE.code, R.layout.assignment_item_stu_review_choice)
        addItemType(
            QuestionType.INDEFINITE_CHOICE.code,
            R.layout.assignment_item_stu_review_choice
        )
        addItemType(QuestionType.JUDGEMENT.code, R.layout.assignment_item_stu_review_choice)
        addItemType(
            QuestionType.COMPREHENSIVE.code,
            R.layout.assignment_item_stu_review_comprehensive
        )
    }
}
