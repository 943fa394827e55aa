/*
 * One history entry: name and publish time are required, while every score figure is nullable.
 */
package com.galrizo.api.response

import java.io.Serializable

data class ExamStatisticsHistoryItemDTO(
    val name: String,
    val publishTime: Long,
    val score: Float?,
    val rankingOfClass: Float?,
    val scoreOfClass: Float?,
    val fullScore: Float?,
) : Serializable
