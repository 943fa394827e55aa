/*
 * Declares the Retrofit endpoints behind the learning-book exercise screens. They cover
 * knowledge-tree categories, batch question info, wrong and typical question counts and pages,
 * time and platform filter dictionaries, training records, generated reform papers, and question
 * export. Every call sends the apptoken and Authorization headers plus a version query parameter.
 * The RxJava Observable calls send their request only when subscribed. The two export calls are
 * suspend functions that return the parsed body directly and must run inside a coroutine.
 */
package com.galrizo.book.api.control

import com.galrizo.book.api.request.WrongQuestionInfoRequest
import com.galrizo.book.api.response.BaseKnowledgeTreeBean
import com.galrizo.book.api.response.ExportQuestionResponse
import com.galrizo.book.api.response.ExportQuestionResultResponse
import com.galrizo.book.api.response.FilterData
import com.galrizo.book.api.response.MergeQuestionInfoResponse
import com.galrizo.book.api.response.MultipleQsReformResponse
import com.galrizo.book.api.response.NoMasteredResponse
import com.galrizo.book.api.response.QuestionInfoResponse
import com.galrizo.book.api.response.TrainingRecordResponse
import com.galrizo.book.api.response.WrongQuestionResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Each count endpoint takes the same filters as its page endpoint, so a count can match the list
 * it summarizes. The wrong-question page adds only frequencySort. Nullable query values passed as
 * null are left out of the URL by Retrofit, which is how a filter stays unset. Because
 * frequencySort has a default in the middle of the list, Kotlin callers who skip it must name
 * userId and version. getMultipleQsReformList is a POST that carries only query parameters and no
 * body. syncExportQuestions looks up an export result by the exportId path value.
 */
interface BookExerciseControl {

    /**
     * 获取错题Home界面顶部分类数据
     */
    @GET("api/learning-book/knowledge-trees/practice/{practiceType}/user/{userId}")
    fun getKnowledgeTrees(@Header("apptoken") appToken: String,
                          @Header("Authorization") authorization: String,
                          @Path("userId") userId: Int,
                          @Path("practiceType") practiceType: String,
                          @Query("studySectionCode") studySectionCode: String?,
                          @Query("subjectCode") subjectCode: String?,
                          @Query("version") version: String): Observable<List<BaseKnowledgeTreeBean>>

    /**
     * 获取所有题目的详情信息
     */
    @POST("api/learning-book/question/info")
    fun getQuestionShortInfo(@Header("apptoken") appToken: String,
                             @Header("Authorization") authorization: String,
                             @Body questionIds: List<String>,
                             @Query("version") version: String
    ): Observable<List<QuestionInfoResponse>>

    /**
     * 获取个人错题重组未掌握的个数
     */
    @GET("api/learning-book/practice/wrong-question/count")
    fun getWrongQuestionCount(@Header("apptoken") appToken: String,
                              @Header("Authorization") authorization: String,
                              @Query("knowledgeId") knowledgeId: String?,
                              @Query("limit") limit: Int,
                              @Query("mastered") mastered: Boolean?,
                              @Query("page") page: Int,
                              @Query("platform") platform: String?,
                              @Query("subjectCode") subjectCode: String?,
                              @Query("timeType") timeType: String?,
                              @Query("wrongCount") wrongCount: Int?,
                              @Query("userId") userId: Int,
                              @Query("version") version: String
    ): Observable<NoMasteredResponse>

    /**
     * 获取个人错题重组列表
     */
    @GET("api/learning-book/practice/wrong-question/page")
    fun getWrongQuestionList(@Header("apptoken") appToken: String,
                             @Header("Authorization") authorization: String,
                             @Query("knowledgeId") knowledgeId: String?,
                             @Query("limit") limit: Int,
                             @Query("mastered") mastered: Boolean?,
                             @Query("page") page: Int,
                             @Query("platform") platform: String?,
                             @Query("subjectCode") subjectCode: String?,
                             @Query("timeType") timeType: String?,
                             @Query("wrongCount") wrongCount: Int?,
                             @Query("frequencySort") frequencySort: String? = null,
                             @Query("userId") userId: Int,
                             @Query("version") version: String
    ): Observable<WrongQuestionResponse>

    /**
     * 获取个人典型题重组未掌握个数
     */
    @GET("api/learning-book/practice/typical-question/count")
    fun getTopicQuestionCount(@Header("apptoken") appToken: String,
                              @Header("Authorization") authorization: String,
                              @Query("knowledgeId") knowledgeId: String?,
                              @Query("limit") limit: Int,
                              @Query("mastered") mastered: Boolean?,
                              @Query("page") page: Int,
                              @Query("platform") platform: String?,
                              @Query("subjectCode") subjectCode: String?,
                              @Query("timeType") timeType: String?,
                              @Query("userId") userId: Int,
                              @Query("version") version: String
    ): Observable<NoMasteredResponse>

    /**
     * 获取个人典型题重组列表
     */
    @GET("api/learning-book/practice/typical-question/page")
    fun getTopicQuestionList(@Header("apptoken") appToken: String,
                             @Header("Authorization") authorization: String,
                             @Query("knowledgeId") knowledgeId: String?,
                             @Query("limit") limit: Int,
                             @Query("mastered") mastered: Boolean?,
                             @Query("page") page: Int,
                             @Query("platform") platform: String?,
                             @Query("subjectCode") subjectCode: String?,
                             @Query("timeType") timeType: String?,
                             @Query("userId") userId: Int,
                             @Query("version") version: String
    ): Observable<WrongQuestionResponse>

    /**
     * 获取筛选数据类型时间类型
     */
    @GET("api/learning-book/dictionary/time")
    fun getQuestionTime(@Header("apptoken") appToken: String,
                        @Header("Authorization") authorization: String,
                        @Query("version") version: String
    ): Observable<MutableList<FilterData>>

    /**
     * 获取筛选数据专用间类型
     */
    @GET("api/learning-book/dictionary/platform")
    fun getQuestionPlatform(@Header("apptoken") appToken: String,
                            @Header("Authorization") authorization: String,
                            @Query("practiceType") practiceType: String?,
                            @Query("equipmentType") equipmentType: String?,
                            @Query("version") version: String
    ): Observable<MutableList<FilterData>>

    //获取原题目详情
    @POST("api/learning-book/resource/assignment/batch-query")
    fun getRawQuestionInfo(@Header("apptoken") appToken: String,
                           @Header("Authorization") authorization: String,
                           @Body queryList: List<WrongQuestionInfoRequest>,
                           @Query("version") version: String
    ): Observable<List<MergeQuestionInfoResponse>>

    //获取个人训练记录列表
    @GET("api/learning-book/practice/training/page")
    fun getTrainingRecordList(@Header("apptoken") appToken: String,
                              @Header("Authorization") authorization: String,
                              @Query("limit") limit: Int,
                              @Query("page") page: Int,
                              @Query("practiceType") practiceType: String?,
                              @Query("subjectCode") subjectCode: String?,
                              @Query("timeType") timeType: String?,
                              @Query("userId") userId: Int,
                              @Query("version") version: String
    ): Observable<TrainingRecordResponse>

    //生成个人重组试卷
    @POST("api/learning-book/practice/training")
    fun getMultipleQsReformList(@Header("apptoken") appToken: String,
                                @Header("Authorization") authorization: String,
                                @Query("knowledgeId") knowledgeId: String?,
                                @Query("limit") limit: Int,
                                @Query("mastered") mastered: Boolean?,
                                @Query("platform") platform: String?,
                                @Query("subjectCode") subjectCode: String?,
                                @Query("timeType") timeType: String?,
                                @Query("wrongCount") wrongCount: Int?,
                                @Query("userId") userId: Int,
                                @Query("practiceType") practiceType: String?,
                                @Query("version") version: String
    ): Observable<MultipleQsReformResponse>

    /**
     * Requests the bare learning-book root with only the credential headers and the version. The
     * response therefore depends on nothing but those values, and it is parsed as the same
     * FilterData list the dictionary calls return.
     */
    @GET("api/learning-book/")
    fun canTokenUse(@Header("apptoken") appToken: String,
                    @Header("Authorization") authorization: String,
                    @Query("version") version: String): Observable<MutableList<FilterData>>

    //查询导出结果
    @GET("api/learning-book/practice/export/{exportId}")
    suspend fun syncExportQuestions(@Header("apptoken") appToken: String,
                                    @Header("Authorization") authorization: String,
                                    @Path("exportId") exportId: String,
                                    @Query("version") version: String
    ): ExportQuestionResultResponse

    /**
     * 导出题目(错题重组)
     *
     * @param appToken apptoken
     * @param authorization token
     * @param practiceType 错题重组类型
     * @param userId 用户ID
     * @param subjectCode 科目code
     * @param studySectionCode 学段code
     * @param knowledgeId 知识树Id
     * @param mastered 是否掌握
     * @param platform 来源
     * @param timeType 时间
     * @param wrongCount 错误次数
     * @param version 版本
     * @return 导出题目响应
     */
    @POST("api/learning-book/practice/{practiceType}/question/export")
    suspend fun exportQuestions(@Header("apptoken") appToken: String,
                                @Header("Authorization") authorization: String,
                                @Path("practiceType") practiceType: String,
                                @Query("userId") userId: Int,
                                @Query("subjectCode") subjectCode: String?,
                                @Query("studySectionCode") studySectionCode: String?,
                                @Query("knowledgeId") knowledgeId: String? = null,
                                @Query("mastered") mastered: Boolean? = null,
                                @Query("platform") platform: String? = null,
                                @Query("timeType") timeType: String? = null,
                                @Query("wrongCount") wrongCount: Int? = null,
                                @Query("version") version: String): ExportQuestionResponse


}
