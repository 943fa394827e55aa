/*
 * Groups one question with an optional, possibly null, sub-question list as one adapter item.
 */
package com.galrizo.assignment.statistics.exam

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.util.ArrayList

data class ExamQuestionBigBean(
    var question: ExamQuestionBean,
    var subQuestions:ArrayList<ExamQuestionBean>? = null
): MultiItemEntity {

    /**
     * Returns the same item type as ExamQuestionBean.
     */
    override val itemType: Int get() {
        return ExamStatisticsAdapter.TYPE_EXAM_DETAIL
    }
}
