package com.galrizo.assignment.datasource

/**
 * Passes every argument unchanged to saveQuestionAnswerObservable and returns its result.
 */
internal suspend inline fun AssignmentDetailRepository.answerSourceJob(
    isAnswerCard: Boolean,
    receiveId: String,
    remarkType: Int,
    answerData: List<*>,
    questionData: List<*>
) = saveQuestionAnswerObservable(isAnswerCard, receiveId, remarkType, answerData, questionData)
