/*
 * Holds one required and one optional knowledge-point bean as a single adapter item; itemType
 * always returns TYPE_KNOW_COMPARED, and the position and expand flags stay mutable.
 */
package com.galrizo.assignment.statistics.exam

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ExamStatisticsKnowComparedBean(
    var isFirst: Boolean = false,
    var isLast: Boolean = false,
    val bean1: ExamStatisticsKnowPointView.KnowPointBean,
    val bean2: ExamStatisticsKnowPointView.KnowPointBean?
) : MultiItemEntity {

    override val itemType: Int get() {
        return ExamStatisticsAdapter.TYPE_KNOW_COMPARED
    }

    var retractable: Boolean = false

    var expandable: Boolean = false

}
