package com.galrizo.assignment.datasource

/**
 * Passes every argument unchanged to saveAssignmentAnswerObservable and returns its result.
 */
internal suspend inline fun AssignmentDetailRepository.assignmentRemarkJob(
    isAnswerCard: Boolean,
    receiveId: String,
    remarkType: Int,
    questionData: List<*>
) = saveAssignmentAnswerObservable(isAnswerCard, receiveId, remarkType, questionData)
