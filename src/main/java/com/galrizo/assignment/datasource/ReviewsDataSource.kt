/*
 * Declares the suspending call that loads typical reviews for a published assignment.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.response.AssignmentTypicalReviewsDTO

interface ReviewsDataSource {
    suspend fun getReviewQuestions(publishId: String,needStudyMaterial: Boolean):AssignmentTypicalReviewsDTO
}
