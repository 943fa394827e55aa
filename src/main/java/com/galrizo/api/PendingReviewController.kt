/*
 * Reads, for one marker, the paged list of assignments awaiting review, and the marking state of
 * one published assignment; both are suspend calls that return decoded bodies.
 */
package com.galrizo.api

import com.galrizo.api.response.AssignmentMarkResultDTO
import com.galrizo.api.response.MarkAssignmentDTO
import com.galrizo.api.response.PageListResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * In syncPendingReviewList, limit and offset select the page, and both are always sent. The
 * optional filters default to null and Retrofit omits null query values, so callers name only the
 * filters they need. isSelf goes out as receiverIdentity=true or false.
 */
interface PendingReviewController {
    /**
     * 到会作答待批阅作业列表
     */
    @GET("api/assignment/marker/{marker}/paging-list")
    suspend fun syncPendingReviewList(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("marker") markerId: Int,
        @Query("classify") classify: Int,
        @Query("subject") subject: String?,
        @Query("receiverIdentity") isSelf: Boolean,
        @Query("checkState") mode: String? = null,
        @Query("classId") classId: String? = null,
        @Query("keyword") keyword: String? = null,
        @Query("chapterId") chapterId: String? = null,
        @Query("year") year: String? = null,
        @Query("exceptYear") exceptYear: String? = null,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("version") version: String?
    ): PageListResponse<MarkAssignmentDTO>

    /**
     * 到会作答待批阅作业批阅状态
     */
    @GET("api/assignment/{publishId}/mark-state")
    suspend fun syncAssignmentMarkState(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("publishId") publishId: String?,
        @Query("version") version: String?
    ): AssignmentMarkResultDTO
}
