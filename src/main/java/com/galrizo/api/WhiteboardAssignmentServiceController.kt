/*
 * Declares suspend Retrofit endpoints for a receiver's assignments and messages: a paged list
 * filtered by classify, state, subject and keyword, per-subject states, a user's messages, and
 * marking one message read. Each call sends the apptoken and Authorization headers and a version
 * query. A call that returns a parsed body throws an HttpException on a non-2xx status.
 */
package com.galrizo.api

import com.galrizo.api.response.AssignmentSubjectStateDTO
import com.galrizo.api.response.ExpediteBean
import com.galrizo.api.response.PageListResponse
import com.galrizo.api.response.ReceiveAssignmentDTO

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The list calls take the receiver as an Int path value, but getExpediteData takes userId and
 * classify as Strings, so callers must convert these values before calling.
 */
interface WhiteboardAssignmentServiceController {

    /**
     * A null state, subject or keyword is left out of the query; offset and limit page through
     * the results.
     */
    @GET("api/assignment/receiver/{receiver}/paging-list")
    suspend fun syncReceivedList(@Header("apptoken") appToken: String?,
                         @Header("Authorization") authorization: String?,
                         @Path("receiver") userId: Int,
                         @Query("classify") classify: Int,
                         @Query("state") state: Int?,
                         @Query("subject") subject: String?,
                         @Query("keyword") keyword: String?,
                         @Query("offset") offset: Int,
                         @Query("limit") limit: Int,
                         @Query("version") version: String?): PageListResponse<ReceiveAssignmentDTO>

    /**
     * Returns per-subject states for one receiver and classify value, as a single unpaged list.
     */
    @GET("api/assignment/receiver/{receiver}/subject-states")
    suspend fun syncSubjectList(@Header("apptoken") appToken: String?,
                         @Header("Authorization") authorization: String?,
                         @Path("receiver") userId: Int,
                         @Query("classify") classify: Int,
                         @Query("version") version: String?): List<AssignmentSubjectStateDTO>

    /**
     * A null classify or read leaves that query out, so a null read sends no read filter at all.
     */
    @GET("api/assignment/message/receivers/{userId}")
    suspend fun getExpediteData(@Header("apptoken") appToken: String?,
                        @Header("Authorization") authorization: String?,
                        @Path("userId") userId: String?,
                        @Query("classify") classify: String?,
                        @Query("read") read: Boolean?,
                        @Query("version") version: String?): List<ExpediteBean>

    /**
     * A PUT with no body; because it returns Response<Void>, a failed status is reported through
     * the response instead of being thrown.
     */
    @PUT("api/assignment/message/{messageId}/read")
    suspend fun readMessage(@Header("apptoken") appToken: String?,
                    @Header("Authorization") authorization: String?,
                    @Path("messageId") messageId: String?,
                    @Query("version") version: String?): Response<Void>
}
