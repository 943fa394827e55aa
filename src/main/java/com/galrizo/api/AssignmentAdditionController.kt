package com.galrizo.api

import com.galrizo.api.behaviorlog.vo.AssignmentAdditionAndLog
import com.galrizo.api.response.AssignmentAddition
import com.galrizo.api.response.AssignmentQuestionAdditionResponse
import com.galrizo.api.response.AssignmentQuestionStateDTO
import com.galrizo.api.response.AssignmentStemAddition
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 在线作业 写字板数据 同步/提交
 */
interface AssignmentAdditionController {
    /**
     * 获取作业中指定题目的状态
     */
    @POST("api/assignment/received/{receiveId}/questions/state")
    suspend fun getQuestionState(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("receiveId") receivedId: String?,
        @Body questionIds: List<String?>?,
        @Query("version") version: String?
    ): List<AssignmentQuestionStateDTO>

    /**
     * 获取作业对应的学生答题板数据列表(只更新当前题目的答题板内容(通过对应的批注编号来区分))
     */
    @POST("api/assignment/addition/received/{receiveId}/additions")
    fun syncAdditionNotes(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("receiveId") receivedId: String?,
        @Body addition: Collection<String?>?,
        @Query("version") version: String?
    ): Observable<List<AssignmentQuestionAdditionResponse>>

    /**
     * 获取作业对应的学生答题板数据列表(只更新当前题目的答题板内容(通过对应的批注编号来区分))
     */
    @POST("api/assignment/addition/received/{receiveId}/additions")
    suspend fun suspendSyncAdditionNotes(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("receiveId") receivedId: String?,
        @Body addition: Collection<String?>?,
        @Query("version") version: String?
    ): List<AssignmentQuestionAdditionResponse>

    /**
     * 获取题干对应的学生答题板数据列表(只更新当前题干的答题板内容(通过对应的批注编号来区分))
     */
    @GET("api/assignment/addition/received/{receiveId}/assignment-stem/additions")
    fun syncAssignmentAdditionNotes(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("receiveId") receivedId: String?,
        @Query("version") version: String?
    ): Observable<AssignmentStemAddition>

    /**
     * 获取题干对应的学生答题板数据列表(只更新当前题干的答题板内容(通过对应的批注编号来区分))
     */
    @GET("api/assignment/addition/received/{receiveId}/assignment-stem/additions")
    suspend fun suspendSyncAssignmentAdditionNotes(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("receiveId") receivedId: String?,
        @Query("version") version: String?
    ): AssignmentStemAddition

    /**
     * 提交作答答案(答题板数据(题干+题目), 多题提交)
     */
    @POST("api/assignment/addition/received/{receiveId}/additions")
    fun submitAdditions(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("receiveId") receivedId: String?,
        @Body addition: AssignmentAddition?,
        @Query("version") version: String?
    ): Observable<Response<Void>>

    /**
     * 提交作答答案(题干对应的答题板数据+作业日志, 提交题干的批注数据)
     */
    @POST("api/assignment/addition/received/{receiveId}/additions-and-logs")
    fun submitAdditionsAndLogs(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("receiveId") receivedId: String?,
        @Body addition: AssignmentAdditionAndLog?,
        @Query("version") version: String?
    ): Observable<Response<Void>>

    /**
     * 提交作答答案(题干对应的答题板数据+作业日志, 提交题干的批注数据)
     */
    @POST("api/assignment/addition/received/{receiveId}/additions-and-logs")
    suspend fun suspendSubmitAdditionsAndLogs(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("receiveId") receivedId: String?,
        @Body addition: AssignmentAdditionAndLog?,
        @Query("version") version: String?
    ): Response<Void>
}
