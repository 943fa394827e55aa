package com.galrizo.api.response

import java.io.Serializable

/**
 * All fields are nullable.
 */
data class ExamStatisticsScoreStateDTO(
    val fullScore: Float?,
    val score: Float?,
    val scoringRate: Float?
) : Serializable
