/*
 * Holds one exam question's figures as a row for ExamStatisticsAdapter; the display flags,
 * first/last markers and hint are vars set after construction, while scores stay fixed.
 */
package com.galrizo.assignment.statistics.exam

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galrizo.api.response.AssignmentMarkResultEnum
import com.galrizo.api.response.QuestionType

data class ExamQuestionBean(
    val sort: Int,
    val order: Int,
    val isSub: Boolean,
    var shoDifficulty: Boolean,
    val difficulty: Int,
    val know: String,
    var showKnow: Boolean,
    val type: QuestionType,
    val remarkType: AssignmentMarkResultEnum?,
    val fullScore: Int,
    val myScore: Float?,
    val averageScoreOfClass: Float?,
    val averageScoreOfGrade: Float?,
    val classErrorNum: Int,
    var isLast: Boolean = false,
    var isFirst: Boolean = false,
    var teachHint: String? = null
) : MultiItemEntity {

    /**
     * Every instance reports TYPE_EXAM_DETAIL, whatever isSub or type hold.
     */
    override val itemType: Int get() {
        return ExamStatisticsAdapter.TYPE_EXAM_DETAIL
    }
}
