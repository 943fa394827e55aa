/*
 * Rx Function that takes the first review whose studentId matches and sets every question row's
 * reviewsNotes to that review's notes.
 */
package com.galrizo.assignment.assignment

import com.galrizo.api.response.ReviewsListResponse
import com.galrizo.assignment.datasource.bean.AssignmentRvQuestionWrapper
import io.reactivex.functions.Function

/**
 * 用所选学生对题干的批阅刷新题目行
 */
internal class RefreshRvMapper(
    private val viewModel: AssignmentReviewsViewModel,
    private val studentId: Int,
    private val questionList: ArrayList<AssignmentRvQuestionWrapper>
) : Function<List<ReviewsListResponse>, List<AssignmentRvQuestionWrapper>> {
    override fun apply(reviewsList: List<ReviewsListResponse>): List<AssignmentRvQuestionWrapper> {
        val reviewNotes = reviewsList.firstOrNull { it.studentId == studentId }?.reviewNotes
        // Without a match or notes, each row gets its own empty list. Found notes are one list
        // shared by every row, and the mutated input list is what is returned.
        questionList.forEach { it.reviewsNotes = reviewNotes ?: ArrayList() }
        return questionList
    }
}
