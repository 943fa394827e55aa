/*
 * Immutable weekly figures nested in TrainingStatisticsBean, with costTime held as a Long.
 */
package com.galrizo.book.api.response

import java.io.Serializable

data class TrainingWeekStatistics(
        val costTime: Long,
        val masteredQuestionNum: Int,
        val number: Int
):Serializable
