/*
 * Declares the Retrofit endpoints for a user's subjects: a paged summary list, creation and
 * renaming, all keyed by userId in the path. Each returns an RxJava Observable and sends the
 * apptoken and Authorization headers with a version query.
 */
package com.galrizo.book.api.control

import com.galrizo.book.api.request.UserSubjectCreateVo
import com.galrizo.book.api.request.UserSubjectUpdateVO
import com.galrizo.book.api.response.PagingResponse
import com.galrizo.book.api.response.UserSubjectResponse
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 科目相关服务接口
 */
interface SubjectController {
    /**
     * limit and page pick the slice, so limit = 20 and page = 2 add limit=20&page=2 to the URL.
     * needSync is sent as the text true or false.
     */
    @GET("api/learning-book/user-subjects/user/{userId}/summary/page")
    fun syncSubjectPagingList(
        @Header("apptoken")
        appToken: String,
        @Header("Authorization")
        authorization: String,
        @Path("userId")
        userId: Int,
        @Query("limit")
        limit: Int,
        @Query("page")
        page: Int,
        @Query("needSync")
        needSync: Boolean,
        @Query("version") version: String
    ): Observable<PagingResponse>

    /**
     * Creation POSTs the UserSubjectCreateVo body and parses the reply into a UserSubjectResponse.
     */
    @POST("api/learning-book/user-subjects/user/{userId}")
    fun doSubjectCreate(
        @Header("apptoken")
        appToken: String,
        @Header("Authorization")
        authorization: String,
        @Path("userId")
        userId: Int,
        @Body userSubjectCreateVO: UserSubjectCreateVo,
        @Query("version") version: String
    ): Observable<UserSubjectResponse>

    /**
     * Renaming PUTs a UserSubjectUpdateVO to the path that creation POSTs to, and yields the raw
     * ResponseBody, which should be closed after use.
     */
    @PUT("api/learning-book/user-subjects/user/{userId}")
    fun doSubjectRename(
        @Header("apptoken")
        appToken: String,
        @Header("Authorization")
        authorization: String,
        @Path("userId")
        userId: Int,
        @Body userSubjectUpdateVO: UserSubjectUpdateVO,
        @Query("version")
        version: String
    ): Observable<ResponseBody>
}
