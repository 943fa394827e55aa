/*
 * A lazily built singleton that forwards review-question requests to a ReviewsListNetSource and
 * adds no caching or mapping of its own.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.response.AssignmentTypicalReviewsDTO
import com.galrizo.assignment.datasource.net.ReviewsListNetSource
import com.galrizo.assignment.datasource.net.ReviewsListNetSourceImpl

class ReviewsRepository(private val reviewsListNetSource: ReviewsListNetSource) :
    ReviewsDataSource {

    override suspend fun getReviewQuestions(
        publishId: String,
        needStudyMaterial: Boolean
    ): AssignmentTypicalReviewsDTO {
        return reviewsListNetSource.getReviewQuestions(publishId, needStudyMaterial)
    }

    companion object {
        @Volatile
        private var INSTANCE: ReviewsRepository? = null

        /**
         * Double-checked locking: the volatile field and the second null check inside the lock
         * make concurrent first callers share one instance.
         */
        fun getInstance(): ReviewsRepository {
            if (INSTANCE == null) {
                synchronized(ReviewsRepository::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = ReviewsRepository(ReviewsListNetSourceImpl())
                    }
                }
            }
            return INSTANCE!!
        }

        /**
         * After this, the next getInstance creates a fresh repository with a new net source.
         */
        fun clear() {
            INSTANCE = null
        }
    }
}
