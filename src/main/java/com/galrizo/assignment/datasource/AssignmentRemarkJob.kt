/*
 * Extends AssignmentDetailRepository with two assignmentRemarkJob overloads: one fetches remark
 * beans of a single remark type for the stem and writing-pad regions, and the other passes its
 * arguments on to saving.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.response.ContentRegion
import com.galrizo.assignment.database.entity.AssignmentRemarkBean
import com.galrizo.assignment.cache.AssignmentQuestionBeadWrapper

suspend fun AssignmentDetailRepository.assignmentRemarkJob(
    receivedId: String,
    remarkType: Int
): List<AssignmentRemarkBean> {
    return assignmentRemarkDataSource.createSubmitAssignmentAnswerData(receivedId, listOf(remarkType), listOf(ContentRegion.STEM_REGION, ContentRegion.STUDY_MATERIAL_WRITING_PAD))
}

/**
 * It is internal and inline, and it adds no logic beyond passing all four arguments through
 * unchanged.
 */
internal suspend inline fun AssignmentDetailRepository.assignmentRemarkJob(
    isAnswerCard: Boolean,
    receiveId: String,
    remarkType: Int,
    questionData: List<AssignmentQuestionBeadWrapper>
) = saveAssignmentAnswerObservable(isAnswerCard, receiveId, remarkType, questionData)
