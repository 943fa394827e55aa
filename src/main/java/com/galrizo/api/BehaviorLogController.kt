/*
 * Posts one assignment behavior log to api/behavior-logs, through an RxJava call and a suspending
 * call.
 */
package com.galrizo.api

import com.galrizo.api.behaviorlog.vo.AssignmentBehaviorLogVO
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 动作日志上传
 */
interface BehaviorLogController {
    /**
     * Wrapping in Response means HTTP errors arrive as values rather than stream errors, so
     * callers must check isSuccessful.
     */
    @POST("api/behavior-logs")
    fun uploadLog(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Body log: AssignmentBehaviorLogVO?,
        @Query("version") version: String?
    ): Observable<Response<Void>>

    /**
     * As above, but suspending; only failures below HTTP, such as I/O errors, are thrown.
     */
    @POST("api/behavior-logs")
    suspend fun suspendUploadLog(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Body log: AssignmentBehaviorLogVO?,
        @Query("version") version: String?
    ): Response<Void>
}
