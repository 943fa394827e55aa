/*
 * Runs saveQuestionAnswerObservable inside coroutineScope and passes that scope as its first
 * argument, so the call returns only after any coroutines launched there have finished.
 */
package com.galrizo.assignment.datasource

import com.galrizo.assignment.cache.AssignmentAnswerBeanWrapper
import com.galrizo.assignment.cache.AssignmentQuestionBeadWrapper
import kotlinx.coroutines.coroutineScope

internal suspend inline fun AssignmentDetailRepository.answerSourceJob(
    isAnswerCard: Boolean,
    receiveId: String,
    remarkType: Int,
    answerData: List<AssignmentAnswerBeanWrapper>,
    questionData: List<AssignmentQuestionBeadWrapper>
) = coroutineScope { saveQuestionAnswerObservable(this, isAnswerCard, receiveId, remarkType, answerData, questionData) }
