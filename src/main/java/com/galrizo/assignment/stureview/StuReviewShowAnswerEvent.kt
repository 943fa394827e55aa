/*
 * Carries a question id plus optional answer and solution image lists, both null by default.
 */
package com.galrizo.assignment.stureview

import com.galrizo.api.response.QuestionContentImage

data class StuReviewShowAnswerEvent(
    val questionId: String,
    val answerUri: List<QuestionContentImage>? = null,
    val solutionUri: List<QuestionContentImage>? = null
)
