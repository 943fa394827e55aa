/*
 * Immutable serializable summary of a training's totals, rate and time, with its per-question list
 * and a nested weekly breakdown.
 */
package com.galrizo.book.api.response

import java.io.Serializable

data class TrainingStatisticsBean(
        val completeQuestionNum: Int,
        val correctRate: Float,
        val costTime: Long,
        val masteredQuestionNum: Int,
        val totalQuestionNum: Int,
        val trainingQuestionList: List<TrainingQuestionBean>,
        val trainingWeekStatistics: TrainingWeekStatistics
):Serializable
