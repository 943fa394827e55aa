/*
 * Declares one suspend submission of review marks for a question; it returns Unit, so callers
 * learn of failure only through a thrown exception.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.request.ReformResultBean

interface FormReviewSource {

    suspend fun submitReview(
        practiceType: String?,
        wrongQuestionId: String?,
        questionId: String?,
        subjectiveMarkList: List<ReformResultBean>?
    )
}
