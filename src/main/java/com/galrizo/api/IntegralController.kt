package com.galrizo.api

import com.galrizo.api.response.IntegralBean
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 积分接口
 */
interface IntegralController {
    /**
     * 获取积分 -- 答题作业积分获取
     */
    @POST("api/excitation/answer/received/{receiveId}/submit")
    suspend fun getSubmitIntegral(
        @Header("apptoken") apptoken: String?, @Header(
            "Authorization"
        ) authorization: String?, @Path("receiveId") receiveId: String?, @Query("version") version: String?
    ): IntegralBean

    /**
     * 获取积分 -- 学习讲义浏览积分获取
     */
    @POST("api/excitation/study-material/received/{receiveId}/browse")
    suspend fun postMdIntegral(
        @Header("apptoken") apptoken: String?, @Header(
            "Authorization"
        ) authorization: String?, @Path("receiveId") receiveId: String?, @Query("version") version: String?
    ): IntegralBean
}
