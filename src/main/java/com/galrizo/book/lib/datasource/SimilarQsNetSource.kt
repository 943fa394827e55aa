/*
 * Declares the suspending network calls that fetch similar questions, either by question id with a
 * result limit or from a practice request DTO.
 */
package com.galrizo.book.lib.datasource

import com.galrizo.book.api.request.PracticeTempCreatedDTO
import com.galrizo.book.api.response.PracticeTempCreatedResponse
import com.galrizo.book.api.response.QuestionContent

interface SimilarQsNetSource {

    /**
     *  通过题目id获取同类题
     */
    suspend fun getSimilarQsListById(
        questionId: String,
        limit: Int
    ): MutableList<QuestionContent>


    /**
     *  获取查同类题
     */
    suspend fun getPracticeSimilarQs(practiceTempCreatedDTO: PracticeTempCreatedDTO):
            PracticeTempCreatedResponse
}
