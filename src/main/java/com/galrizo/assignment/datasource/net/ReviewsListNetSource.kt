/*
 * Declares the review-side fetches: per-question review lists, one student's reviews, explain
 * videos, assignment stems, and review questions for a publish.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.response.AssignmentStemDTO
import com.galrizo.api.response.AssignmentTypicalReviewsDTO
import com.galrizo.api.response.ExplainVideoDTO
import com.galrizo.api.response.ReviewsListResponse
import com.galrizo.api.response.StudentReviewsResponse
import io.reactivex.Observable

interface ReviewsListNetSource {

    fun getReviewsList(publishId: String, questionId: String): Observable<List<ReviewsListResponse>>

    fun getReviewsByStudent(publishId: String, questionId: String, studentId: Int): Observable<List<StudentReviewsResponse>>

    fun getVideoList(receivedId: String, questionId: String): Observable<List<ExplainVideoDTO>>
    fun syncAssignmentStemList(receivedId: String): Observable<AssignmentStemDTO>

    /**
     * This is the only suspend member, since the others return Rx Observables. The
     * needStudyMaterial flag is part of this request's inputs.
     */
    suspend fun getReviewQuestions(publishId: String, needStudyMaterial: Boolean): AssignmentTypicalReviewsDTO
}
