package com.galrizo.api

import com.galrizo.api.behaviorlog.vo.HandBodyVO
import com.galrizo.api.response.HandwritingResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 同步/新增 手写笔记数据
 */
interface HandwritingController {
    /**
     * 批量同步手写笔记
     */
    @POST("api/handwriting/s")
    suspend fun syncList(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Body ids: List<String?>?,
        @Query("version") version: String?
    ): List<HandwritingResponse>

    /**
     * 新增手写笔记数据(返回图片拼接后的地址)
     */
    @POST("api/handwriting/image-to-png")
    @Headers("Content-Encoding: gzip")
    fun addHandwriting(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Body data: HandBodyVO?,
        @Query("version") version: String?
    ): Observable<List<String>>
}
