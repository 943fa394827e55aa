/*
 * Declares the Retrofit endpoints used by the question detail screen. They fetch and delete single
 * wrong or typical questions, set a wrong question's mastered flag, and manage a user's labels and
 * the labels attached to one practice. They also submit redraw data that creates an addition for a
 * practice. Calls that change data return Response<Void>, so success is judged from the HTTP
 * status rather than a body. The reads return parsed NetAnswerResponse or LabelResponse objects.
 */
package com.galrizo.book.api.control

import com.galrizo.book.api.request.LabelCreateVO
import com.galrizo.book.api.request.LabelUpdateVO
import com.galrizo.book.api.request.PracticeAddtionListVo
import com.galrizo.book.api.response.LabelResponse
import com.galrizo.book.api.response.NetAnswerResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * User ids are typed as String in some paths and Int? in others, so callers must convert between
 * them. Retrofit rejects a null path value when it builds the request, so a null userId or
 * practiceId fails before anything is sent. List query parameters such as labelIdList and labelIds
 * are sent by repeating the key once per element. A null mastered value is left out of the query.
 * editLabel replaces labels from a list body, and createNewLabel returns the label the server
 * created.
 */
interface BookQuestionDetailController {

    /**
     *
     * 获取一道错题的所有详情信息
     */
    @GET("api/learning-book/practice/wrong-question/{wrongQuestionId}")
    fun getAnswerInfo(@Header("apptoken") appToken: String,
                      @Header("Authorization") authorization: String,
                      @Path("wrongQuestionId") wrongQuestionId: String,
                      @Query("version") version: String
    ): Observable<NetAnswerResponse>

    /**
     *
     * 获取一道典型题的详情信息
     */
    @GET("api/learning-book/practice/typical-question/{typicalQuestionId}")
    fun getTopicAnswerInfo(@Header("apptoken") appToken: String,
                           @Header("Authorization") authorization: String,
                           @Path("typicalQuestionId") typicalQuestionId: String,
                           @Query("version") version: String
    ): Observable<NetAnswerResponse>

    /**
     * 删除一道错题
     */
    @DELETE("api/learning-book/practice/wrong-question/{wrongQuestionId}")
    fun deleteQuestion(@Header("apptoken") appToken: String,
                       @Header("Authorization") authorization: String,
                       @Path("wrongQuestionId") wrongQuestionId: String,
                       @Query("version") version: String
    ): Observable<Response<Void>>

    /**
     * 更新一道错题标签列表
     */
    @PUT("api/learning-book/practice/{practiceId}/label")
    fun updateLabelList(@Header("apptoken") appToken: String,
                        @Header("Authorization") authorization: String,
                        @Path("practiceId") wrongQuestionId: Long?,
                        @Query("labelIdList") labelIdList: ArrayList<String>,
                        @Query("version") version: String
    ): Observable<Response<Void>>

    /**
     * 删除一道典型题
     */
    @DELETE("api/learning-book/practice/typical-question/{typicalQuestionId}")
    fun deleteTopicQuestion(@Header("apptoken") appToken: String,
                            @Header("Authorization") authorization: String,
                            @Path("typicalQuestionId") typicalQuestionId: String,
                            @Query("version") version: String
    ): Observable<Response<Void>>

    /**
     * 更新错题掌握状态
     */
    @PUT("api/learning-book/practice/wrong-question/{wrongQuestionId}/mastered")
    fun updateMastedStatue(@Header("apptoken") appToken: String,
                           @Header("Authorization") authorization: String,
                           @Path("wrongQuestionId") wrongQuestionId: String,
                           @Query("mastered") mastered: Boolean?,
                           @Query("version") version: String
    ): Observable<Response<Void>>

    /**
     * 获取全部标签列表
     */
    @GET("api/learning-book/labels/user/{userId}")
    fun getAllLabelList(@Header("apptoken") appToken: String,
                        @Header("Authorization") authorization: String,
                        @Path("userId") userId: String,
                        @Query("version") version: String
    ): Observable<MutableList<LabelResponse>>

    /**
     * 编辑标签
     */
    @PUT("api/learning-book/labels/user/{userId}")
    fun editLabel(@Header("apptoken") appToken: String,
                  @Header("Authorization") authorization: String,
                  @Path("userId") userId: Int?,
                  @Body labelCreateList: List<LabelUpdateVO>,
                  @Query("version") version: String
    ): Observable<Response<Void>>

    /**
     * 新建标签
     */
    @POST("api/learning-book/labels/user/{userId}")
    fun createNewLabel(@Header("apptoken") appToken: String,
                       @Header("Authorization") authorization: String,
                       @Path("userId") userId: Int?,
                       @Body labelCreateVO: LabelCreateVO,
                       @Query("version") version: String
    ): Observable<LabelResponse>

    /**
     * 删除标签
     */
    @DELETE("api/learning-book/labels/user/{userId}")
    fun deleteLabel(@Header("apptoken") appToken: String,
                    @Header("Authorization") authorization: String,
                    @Path("userId") userId: Int?,
                    @Query("labelIds") labelIds: List<Long>,
                    @Query("version") version: String
    ): Observable<Response<Void>>

    /**
     * 提交重画数据生成非原题
     */
    @POST("api/learning-book/practice/{practiceType}/{practiceId}/user/{userId}/addition")
    fun submitReDrawData(@Header("apptoken") appToken: String,
                         @Header("Authorization") authorization: String,
                         @Path("practiceType") practiceType: String,
                         @Path("practiceId") practiceId: String,
                         @Path("userId") userId: String,
                         @Body practiceAdditionList: PracticeAddtionListVo,
                         @Query("version") version: String
    ): Observable<Response<Void>>
}
