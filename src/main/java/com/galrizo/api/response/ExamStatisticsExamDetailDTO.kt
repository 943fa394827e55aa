/*
 * Pairs per-question and per-knowledge statistics for one exam; neither list is nullable.
 */
package com.galrizo.api.response

import java.io.Serializable

data class ExamStatisticsExamDetailDTO(
    val questionStatistics: List<ExamStatisticsQuestionDTO>,
    val knowledgeStatistics: List<ExamStatisticsKnowComparedDTO>
) : Serializable
