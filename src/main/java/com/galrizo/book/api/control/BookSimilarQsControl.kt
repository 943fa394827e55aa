/*
 * Declares two suspend Retrofit endpoints for similar questions. One reads similar questions for a
 * question id, limited by a count. The other posts a PracticeTempCreatedDTO to create a temporary
 * practice. Both send the apptoken and Authorization headers and a version query, and both throw
 * an HttpException on a non-2xx status.
 */
package com.galrizo.book.api.control

import com.galrizo.book.api.request.PracticeTempCreatedDTO
import com.galrizo.book.api.response.PracticeTempCreatedResponse
import com.galrizo.book.api.response.QuestionContent
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 *   描述：相似题服务接口
 */
interface BookSimilarQsControl {

    /**
     * limit travels as a query value, so limit = 5 appends limit=5 to the URL. The result is a
     * MutableList, so callers can edit it in place.
     */
    @GET("api/learning-book/resource/question/{questionId}/similar")
    suspend fun getSimilarQsListById(
        @Header("apptoken") token: String,
        @Header("Authorization") authorization: String,
        @Path("questionId") questionId: String,
        @Query("limit") limit: Int,
        @Query("version") apiVersion: String
    ): MutableList<QuestionContent>


    @POST("api/learning-book/practice/temp")
    suspend fun getPracticeSimilarQs(
        @Header("apptoken") token: String,
        @Header("Authorization") authorization: String,
        @Body practiceTempCreatedDTO: PracticeTempCreatedDTO,
        @Query("version") apiVersion: String
    ): PracticeTempCreatedResponse


}
