/*
 * Holds one assignment's name and publish time with two nullable score states, one labelled for
 * the class.
 */
package com.galrizo.api.response

import java.io.Serializable

data class ExamStatisticsAssignmentDTO(
    val name: String,
    val publishTime: Long,
    val scoreState: ExamStatisticsScoreStateDTO?,
    val classScoreState: ExamStatisticsScoreStateDTO?
) : Serializable
