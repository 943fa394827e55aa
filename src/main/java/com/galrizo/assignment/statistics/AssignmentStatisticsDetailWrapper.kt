/*
 * Holds one row of a statistics list shown by a multi-item adapter: `type`, reported through
 * itemType, picks the row kind, and titleString, headerData, contentData or mfData carry that
 * row's data.
 */
package com.galrizo.assignment.statistics

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galrizo.api.response.AssignmentMarkResultEnum
import com.galrizo.api.response.CommentsBean
import com.galrizo.api.response.QuestionType

class AssignmentStatisticsDetailWrapper : MultiItemEntity {
    /**
     * Starts as TYPE_HEADER; itemType returns it unchanged, so it should be one of the companion's
     * constants.
     */
    var type = TYPE_HEADER

    override val itemType: Int get() = type

    var titleString: String? = ""

    var headerData: List<CountHeaderData>? = null

    var contentData: CountContentData? = null

    var mfData: CountMfContentData? = null

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_TITLE = 1
        const val TYPE_CONTENT_TITLE = 2
        const val TYPE_CONTENT = 3
        const val TYPE_CONTENT_EMPTY = 4
        const val TYPE_MF = 5
    }

    /**
     * One header cell: two texts, an optional CommentsBean, and its own type value.
     */
    data class CountHeaderData(
        val firstTv: String?,
        val secondTv: String?,
        val commentsBean: CommentsBean? = null,
        val type: Int
    )

    data class CountContentData(
        val order: String, val assignmentType: QuestionType,
        val judge: AssignmentMarkResultEnum?,
        val myPercent: String?, val classPercent: String?
    )

    data class CountMfContentData(
        val title: String,
        val studyNum: Int,
        val meStudyTime: String,
        val classStudyTime: String
    )
}
