/*
 * Fetches class exercise reviews through a ClassExeControl service built from the shared coroutine
 * Retrofit. It sends the stored app token, the authorization and the fixed version "1.0". Null ids
 * throw before any request is made.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.control.ClassExeControl
import com.galrizo.book.api.response.ClassExeReviewsResponse
import com.galrizo.book.lib.SchoolBook

class AppraiseNetSourceImpl : AppraiseNetSource {

    override suspend fun syncClassExeAppraise(
        interactiveId: String?,
        stemQuestionId: String?
    ): List<ClassExeReviewsResponse> = SchoolBook.bookCoroutinesRetrofit.createService(ClassExeControl::class.java).syncClassExeAppraise(
        SchoolBook.userInfo.appToken,
        SchoolBook.userInfo.authorization,
        interactiveId!!,
        stemQuestionId!!,
        "1.0"
    )
}
