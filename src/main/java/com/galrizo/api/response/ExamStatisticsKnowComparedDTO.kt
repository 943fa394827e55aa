/*
 * Holds the scores for one knowledge item against a non-null full score and question list.
 */
package com.galrizo.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson reads JSON "score" into averageOfClass and "receiverScore" into myScore, so the property
 * names differ from the wire keys.
 */
data class ExamStatisticsKnowComparedDTO(
    val knowledge: KnowLedge,
    val fullScore: Float,
    @SerializedName("score")
    val averageOfClass: Float?,
    @SerializedName("receiverScore")
    val myScore: Float?,
    val jointExamScore: Float?,
    val questions: List<Int>,
    val receiverScoringRate: Float?
) : Serializable
