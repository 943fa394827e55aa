/*
 * Declares one suspend Retrofit GET that lists explanation videos for a question id. It is paged
 * by the limit and page query values and also sends userId and version queries next to the two
 * auth headers. A non-2xx status throws an HttpException.
 */
package com.galrizo.book.api.control

import com.galrizo.book.api.response.ExplainVideoResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/**
 *   描述：据此，小学学情查询讲解视频接口定义
 */
interface BookVideoExplainController {
    @GET("api/learning-book/resource/question/{questionId}/micro-course")
    suspend fun getVideoExplainInfo(
        @Header("apptoken") appToken: String,
        @Header("Authorization") authorization: String,
        @Path("questionId") questionId: String,
        @Query("limit") limit: Int,
        @Query("page") page: Int,
        @Query("userId") userId: Int,
        @Query("version") version: String
    ): List<ExplainVideoResponse>
}
