/*
 * A grasp-list row of up to two charts plus edge flags, reporting ExamStatisticsAdapter.TYPE_GRASP
 * as its item type.
 */
package com.galrizo.assignment.statistics.exam

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ExamStatisticsGraspBean(
    val isFirst: Boolean = false,
    val isLast: Boolean = false,
    val bean1: ExamStatisticsChartBean,
    val bean2: ExamStatisticsChartBean?
) : MultiItemEntity {
    override val itemType: Int
        get() = ExamStatisticsAdapter.TYPE_GRASP
}
