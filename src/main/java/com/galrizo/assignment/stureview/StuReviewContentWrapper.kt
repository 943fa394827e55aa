package com.galrizo.assignment.stureview

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galrizo.api.response.QuestionType

/**
 * @param questionIndex 题号,子题-1
 * @param questionType 题目类型
 * @param isSub 是否是子题
 */
class StuReviewContentWrapper(
    val questionIndex: Int,
    val questionType: QuestionType,
    val isSub: Boolean
) : MultiItemEntity {

    /**
     * 选择题，数据出自[StuReviewContentDataFactory.convertContentWrapper]
     */
    var choiceData: StuReviewAnswerChoiceViewData? = null

    /**
     * 问答题，数据出自[StuReviewContentDataFactory.convertContentWrapper]
     */
    var completionData: StuReviewAnswerCompletionViewData? = null

    /**
     * 综合题，数据出自[StuReviewContentDataFactory.convertContentWrapper]
     */
    var comprehensiveData: StuReviewAnswerTitleData? = null

    /**
     * [com.chad.library.adapter.base.BaseMultiItemQuickAdapter]的判定类型依据
     */
    override val itemType: Int
        get() = questionType.code
}
