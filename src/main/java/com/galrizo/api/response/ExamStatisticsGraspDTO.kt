/*
 * Ties one knowledge item to its nullable cumulative score state and nullable per-assignment
 * states.
 */
package com.galrizo.api.response

import java.io.Serializable

data class ExamStatisticsGraspDTO(
    val knowledge: KnowLedge,
    val cumulativeScoreState: ExamStatisticsScoreStateDTO?,
    val assignmentScoreStates: List<ExamStatisticsAssignmentDTO>?
) : Serializable
