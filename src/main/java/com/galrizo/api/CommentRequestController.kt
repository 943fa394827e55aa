/*
 * Declares Retrofit endpoints for a student's favorite questions: reading the collected list for a
 * user and receive id, adding favorites, removing several at once, and requesting a comment on one
 * question. The receiver is an Int user id bound into the path, and Retrofit throws
 * IllegalArgumentException when a @Path value is null, so callers must supply it. The write calls
 * return Response<Void>, so only the status code matters and HTTP failures come back as values
 * rather than as stream errors.
 */
package com.galrizo.api

import com.galrizo.api.response.FavoritesQuestionBean
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 收藏相关接口
 */
interface CommentRequestController {
    /**
     * 获取已收藏的试题
     */
    @GET("api/typical-question/user-typical/receiver/{receiver}/receiveId/{receiveId}")
    fun getCollectedQuestionList(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("receiver") userId: Int?,
        @Path("receiveId") receiveId: String?,
        @Query("version") version: String?
    ): Observable<List<FavoritesQuestionBean>>

    /**
     * 获取已收藏的试题
     */
    @GET("api/typical-question/user-typical/receiver/{receiver}/receiveId/{receiveId}")
    suspend fun suspendGetCollectedQuestionList(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("receiver") userId: Int?,
        @Path("receiveId") receiveId: String?,
        @Query("version") version: String?
    ): List<FavoritesQuestionBean>

    /**
     * Sends a PUT with no body, keyed by receive id and question id together. The petToken and
     * petAuthorization parameters fill the same apptoken and Authorization headers that the other
     * methods use.
     */
    @PUT("api/assignment/{receiveId}/{questionId}/comment/request")
    fun commentRequest(
        @Header("apptoken") petToken: String?,
        @Header("Authorization") petAuthorization: String?,
        @Path("receiveId") receivedId: String?,
        @Path("questionId") questionId: String?,  @Query("version") version: String?
    ): Observable<Response<Void>>

    /**
     * 批量删除已收藏的试题
     */
    @POST("api/typical-question/receiver/{receiver}")
    fun removeFavorites(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("receiver") receiver: Int?,
        @Body courseIdList: List<String?>?,
        @Query("version") version: String?
    ): Observable<Response<Void>>

    /**
     * 收藏试题
     */
    @POST("api/typical-question/receiver/{receiver}/receiveId/{receiveId}")
    fun addFavorites(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("receiveId") receiveId: String?,
        @Path("receiver") receiver: Int?,
        @Body requestBodyVo: Any?,
        @Query("version") version: String?
    ): Observable<Response<Void>>
}
