package com.galrizo.api.response

/**
 * All fields are nullable. Unlike the other DTOs here, this class is not Serializable.
 */
data class ExamStatisticsScoreStateDTO(
    val fullScore: Float?,
    val score: Float?,
    val scoringRate: Float?
)
