/*
 * Sends a review to BookReformDetailController on schoolBookRetrofit, with credentials from
 * SchoolBook.userInfo and the literal "1.0"; whatever the service returns is dropped.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.control.BookReformDetailController
import com.galrizo.book.api.request.ReformResultBean
import com.galrizo.book.lib.SchoolBook

internal class FormReviewSourceImpl : FormReviewSource {
    override suspend fun submitReview(
        practiceType: String?,
        wrongQuestionId: String?,
        questionId: String?,
        subjectiveMarkList: List<ReformResultBean>?
    ) {
        // All four parameters are nullable in the signature but forced with !!, so any null throws
        // before the request is made; loginUserId goes through toString here, unlike in the other
        // sources.
        SchoolBook.schoolBookRetrofit.createService(BookReformDetailController::class.java)
            .submitReview(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                practiceType!!,
                wrongQuestionId!!,
                SchoolBook.userInfo.loginUserId.toString(),
                questionId!!,
                subjectiveMarkList!!,
                "1.0"
            )
    }
}
