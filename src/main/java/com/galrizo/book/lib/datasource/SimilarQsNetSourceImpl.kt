/*
 * Implements SimilarQsNetSource by building a BookSimilarQsControl service from SchoolBook's
 * Retrofit wrapper on every call.
 */
package com.galrizo.book.lib.datasource

import com.galrizo.book.api.control.BookSimilarQsControl
import com.galrizo.book.api.request.PracticeTempCreatedDTO
import com.galrizo.book.api.response.PracticeTempCreatedResponse
import com.galrizo.book.api.response.QuestionContent
import com.galrizo.book.lib.SchoolBook

class SimilarQsNetSourceImpl : SimilarQsNetSource {
    override suspend fun getSimilarQsListById(
        questionId: String,
        limit: Int
    ): MutableList<QuestionContent> {
        // The token and authorization are read from SchoolBook.userInfo at call time, and the API
        // version is fixed at "1.0".
        return SchoolBook.schoolBookRetrofit.createService(BookSimilarQsControl::class.java)
            .getSimilarQsListById(
                token = SchoolBook.userInfo.appToken,
                questionId = questionId,
                limit = limit,
                apiVersion = "1.0",
                authorization = SchoolBook.userInfo.authorization
            )
    }

    override suspend fun getPracticeSimilarQs(
        practiceTempCreatedDTO: PracticeTempCreatedDTO
    ): PracticeTempCreatedResponse {
        // Uses the same credential and version arguments as getSimilarQsListById, with the DTO
        // passed straight through.
        return SchoolBook.schoolBookRetrofit.createService(BookSimilarQsControl::class.java)
            .getPracticeSimilarQs(
                token = SchoolBook.userInfo.appToken,
                practiceTempCreatedDTO = practiceTempCreatedDTO,
                apiVersion = "1.0",
                authorization = SchoolBook.userInfo.authorization
            )
    }
}
