/*
 * Declares the Retrofit endpoints for a student's class records: record counts, a filtered paged
 * list, and collecting, deleting and renaming a record. It also reads a record's videos and the
 * blackboard, broadcast and screen-push items tied to it. Calls on a record itself are keyed by
 * studentUserId and record id in the path, while the push lists are filtered by query values. Most
 * calls return an RxJava Observable; addNote and syncClassroomVideo are suspend functions. None of
 * these methods send a version query.
 */
package com.galrizo.book.api.control

import com.galrizo.book.api.request.AddNoteBean
import com.galrizo.book.api.response.ClassroomVideoResponse
import com.galrizo.book.api.response.RecordCount
import com.galrizo.book.api.response.RecordListResponse
import com.galrizo.book.api.response.RecordPushResponse
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 课堂记录相关服务接口
 */
interface ClassRecordControl {
    /**
     * studentUserId is Int? yet fills a path segment. A null value makes Retrofit throw
     * IllegalArgumentException when the request is built; the segment is not dropped.
     */
    @GET("class-record/student/{studentUserId}/record-count")
    fun getRecordCount(
        @Header("apptoken") appToken: String, @Header("Authorization")
        authorization: String,
        @Path("studentUserId")
        studentUserId: Int?
    ):
            Observable<List<RecordCount>>
    /**
     * Every filter is nullable, and a null query value is left out of the URL. Passing only pi = 1
     * and ps = 20 therefore yields .../list?pi=1&ps=20, with no collected, subject or time filter.
     */
    @GET("class-record/student/{studentUserId}/list")
    fun getRecordList(
        @Header("apptoken") appToken: String, @Header("Authorization") authorization: String, @Path("studentUserId") studentUserId: Int?,
        @Query("collected") collected: Boolean?,
        @Query("pi") pi: Int?,
        @Query("ps") ps: Int?,
        @Query("subject") subject: String?,
        @Query("startTime") startTime: Long?,
        @Query("endTime") endTime: Long?
    ): Observable<RecordListResponse>

    /**
     * The Boolean flag is written into the path as text, so flag = true requests
     * .../{id}/collect/true and flag = false requests .../{id}/collect/false.
     */
    @PUT("class-record/student/{studentUserId}/{id}/collect/{flag}")
    fun doRecordCollect(
        @Header("apptoken") appToken: String, @Header("Authorization") authorization: String, @Path("studentUserId") studentUserId: Int,
        @Path("id") id: String,
        @Path("flag") flag: Boolean
    ): Observable<ResponseBody>

    /**
     * Returns the raw ResponseBody, which the subscriber should close after reading so the
     * connection is released.
     */
    @DELETE("class-record/student/{studentUserId}/{id}")
    fun doRecordDelete(
        @Header("apptoken") appToken: String, @Header("Authorization") authorization: String, @Path("studentUserId") studentUserId: Int,
        @Path("id") id: String
    ): Observable<ResponseBody>

    /**
     * Sends the AddNoteBean body to the custom_name path. The Response<Boolean> wrapper keeps HTTP
     * errors from throwing, so the caller checks isSuccessful before reading body().
     */
    @PUT("class-record/student/{studentUserId}/{id}/custom_name")
    suspend fun addNote(
        @Header("apptoken") appToken: String, @Header("Authorization") authorization: String,
        @Path("studentUserId") studentUserId: Int,
        @Path("id") id: String,
        @Body addNoteBean: AddNoteBean
    ): Response<Boolean>

    /**
     * This path starts with wdhb-class-record instead of class-record. Having no leading slash, it
     * is still resolved relative to the base URL.
     */
    @GET("wdhb-class-record/class-record/{classRecordId}/real-videos")
    suspend fun syncClassroomVideo(
        @Header("apptoken") appToken: String,
        @Header("Authorization") authorization: String,
        @Path("classRecordId") classRecordId: String,
    ): List<ClassroomVideoResponse>

    @GET("blackboard/list")
    fun getBlackBoardList(
        @Header("apptoken") appToken: String, @Header("Authorization") authorization: String,
        @Query("classRecordId") classRecordId: String?,
    ): Observable<List<RecordPushResponse>>


    /**
     * Only the broadcast list also filters by userId; the blackboard and screen-push lists are
     * filtered by classRecordId alone.
     */
    @GET("broadcast/list")
    fun getBroadcastShotList(
        @Header("apptoken") appToken: String, @Header("Authorization") authorization: String,
        @Query("classRecordId") classRecordId: String?,
        @Query("userId") userId: Int?,
    ): Observable<List<RecordPushResponse>>


    @GET("screen-push/list")
    fun getScreenPushList(
        @Header("apptoken") appToken: String, @Header("Authorization") authorization: String,
        @Query("classRecordId") classRecordId: String?,
    ): Observable<List<RecordPushResponse>>
}
