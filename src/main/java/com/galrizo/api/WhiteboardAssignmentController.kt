/*
 * Declares the Retrofit endpoints a client uses to work through one received assignment: question
 * outlines, questions, stems, mark results and saved answers, review questions and teacher
 * feedback, answer submission, and withdrawal or state checks. Most endpoints come in pairs on one
 * path, one returning an RxJava 2 Observable and one a suspend function returning the parsed body.
 * Every call sends the apptoken and Authorization headers and a version query. Retrofit leaves out
 * a header or query whose value is null, but it rejects a null path or body value with an
 * IllegalArgumentException, so receiveId, publishId and the id lists must be non-null at call
 * time.
 */
package com.galrizo.api

import com.galrizo.api.behaviorlog.vo.AssignmentAnswerAndLog
import com.galrizo.api.response.AssignmentAnswer
import com.galrizo.api.response.AssignmentQuestionAnswer
import com.galrizo.api.response.AssignmentQuestionOutlineDTO
import com.galrizo.api.response.AssignmentStemAnswer
import com.galrizo.api.response.AssignmentStemAnsweringNote
import com.galrizo.api.response.AssignmentStemDTO
import com.galrizo.api.response.AssignmentTypicalReviewsDTO
import com.galrizo.api.response.BlankAssignmentQuestion
import com.galrizo.api.response.QuestionMarkResult
import com.galrizo.api.response.StudentReviewsResponse
import com.galrizo.api.response.WithdrawBean

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * A Retrofit instance builds the implementation, and it needs an RxJava 2 call adapter for the
 * Observable methods. An Observable of a body type signals onError with an HttpException on a
 * non-2xx status, while the suspend variants throw that exception. The comment-request calls sit
 * on api/assignment/{receiveId} without the received segment and take a non-null version, unlike
 * the rest.
 */
interface WhiteboardAssignmentController {

    /**
     * 布置题目列表
     * 分页
     */
    @GET("api/assignment/received/{receiveId}/questions")
    fun syncQuestionList(@Header("apptoken") appToken: String?,
                         @Header("Authorization") authorization: String?,
                         @Path("receiveId") receiveId: String?,
                         @Query("offset") offset: Int,
                         @Query("limit") limit: Int,
                         @Query("version") version: String?): Observable<List<BlankAssignmentQuestion>>

    /**
     * Fetches the outlines of every question in one GET. The offset/limit overload of
     * syncQuestionList above instead passes both numbers through as query values, so the server
     * can return one window of questions at a time.
     */
    @GET("api/assignment/received/{receiveId}/question/outlines")
    fun syncAssignmentQuestionOutlines(@Header("apptoken") appToken: String?,
                                       @Header("Authorization") authorization: String?,
                                       @Path("receiveId") receiveId: String?,
                                       @Query("version") version: String?): Observable<List<AssignmentQuestionOutlineDTO>>

    /**
     * Coroutine form of the outline call: it suspends until the list is parsed and throws rather
     * than emitting an error.
     */
    @GET("api/assignment/received/{receiveId}/question/outlines")
    suspend fun suspendSyncAssignmentQuestionOutlines(@Header("apptoken") appToken: String?,
                                       @Header("Authorization") authorization: String?,
                                       @Path("receiveId") receiveId: String?,
                                       @Query("version") version: String?): List<AssignmentQuestionOutlineDTO>

    /**
     * Overload of syncQuestionList, chosen when the caller passes a list of question ids instead
     * of offset and limit. It sends a POST whose JSON body is that list, for example ["q1","q2"],
     * so the request names exact questions rather than a page window.
     */
    @POST("api/assignment/received/{receiveId}/questions")
    fun syncQuestionList(@Header("apptoken") appToken: String?,
                         @Header("Authorization") authorization: String?,
                         @Path("receiveId") receiveId: String?,
                         @Body questionIds: List<String>?,
                         @Query("version") version: String?): Observable<List<BlankAssignmentQuestion>>

    /**
     * Suspend twin of the id-list POST, with the same path, body and headers.
     */
    @POST("api/assignment/received/{receiveId}/questions")
    suspend fun suspendSyncQuestionList(@Header("apptoken") appToken: String?,
                         @Header("Authorization") authorization: String?,
                         @Path("receiveId") receiveId: String?,
                         @Body questionIds: List<String>?,
                         @Query("version") version: String?): List<BlankAssignmentQuestion>

    /**
     * 批阅结果获取接口
     * 获取题目的对错状态
     */
    @POST("api/assignment/received/{receiveId}/mark-results")
    fun syncMarkList(@Header("apptoken") appToken: String?,
                     @Header("Authorization") authorization: String?,
                     @Path("receiveId") receiveId: String?,
                     @Body questionIds: Collection<String>?,
                     @Query("version") version: String?): Observable<List<QuestionMarkResult>>

    /**
     * Suspend twin of syncMarkList. The body is typed as any Collection, so a Set of ids can be
     * passed as it is without building a List first.
     */
    @POST("api/assignment/received/{receiveId}/mark-results")
    suspend fun suspendSyncMarkList(@Header("apptoken") appToken: String?,
                     @Header("Authorization") authorization: String?,
                     @Path("receiveId") receiveId: String?,
                     @Body questionIds: Collection<String>?,
                     @Query("version") version: String?): List<QuestionMarkResult>

    /**
     * Posts question ids to fetch the saved answers for those questions. It uses the same id-body
     * shape as the question and mark-result calls, so one id collection can be sent to all three.
     */
    @POST("api/assignment/received/{receiveId}/answers")
    fun syncAnswerList(@Header("apptoken") appToken: String?,
                       @Header("Authorization") authorization: String?,
                       @Path("receiveId") receiveId: String?,
                       @Body questionIds: Collection<String>?,
                       @Query("version") version: String?): Observable<List<AssignmentQuestionAnswer>>

    /**
     * Suspend twin of syncAnswerList. A non-2xx status throws an HttpException instead of
     * returning a list.
     */
    @POST("api/assignment/received/{receiveId}/answers")
    suspend fun suspendSyncAnswerList(@Header("apptoken") appToken: String?,
                       @Header("Authorization") authorization: String?,
                       @Path("receiveId") receiveId: String?,
                       @Body questionIds: Collection<String>?,
                       @Query("version") version: String?): List<AssignmentQuestionAnswer>

    /**
     * 同步点评题
     * 获取请求点评的题目
     */
    @GET("api/assignment/{publishId}/review-questions")
    fun getReviewQuestions(@Header("apptoken") appToken: String?,
                           @Header("Authorization") authorization: String?,
                           @Path("publishId") publishId: String?,
                           @Query("needStudyMaterial") needStudyMaterial: Boolean?,
                           @Query("version") version: String?): Observable<AssignmentTypicalReviewsDTO>

    /**
     * Suspend twin of getReviewQuestions, keyed by publishId rather than receiveId. A null
     * needStudyMaterial drops that query parameter from the URL entirely.
     */
    @GET("api/assignment/{publishId}/review-questions")
    suspend fun suspendGetReviewQuestions(@Header("apptoken") appToken: String?,
                           @Header("Authorization") authorization: String?,
                           @Path("publishId") publishId: String?,
                           @Query("needStudyMaterial") needStudyMaterial: Boolean?,
                           @Query("version") version: String?): AssignmentTypicalReviewsDTO

    /**
     * 学生端获取老师点评过的题
     */
    @GET("api/assignment/{publishId}/receiver/{receiverId}/stem/assets")
    fun getAssignmentStemAnswerByStudent(@Header("apptoken") appToken: String?,
                                         @Header("Authorization") authorization: String?,
                                         @Path("publishId") publishId: String?,
                                         @Path("receiverId") studentId: Int,
                                         @Query("version") version: String?) : Observable<StudentReviewsResponse>

    /**
     * 学生点评以及讲义
     */
    @GET("api/assignment/received/{receiveId}/assignment-stem/answers")
    fun getAssignmentStemAnswer(@Header("apptoken") appToken: String?,
                                @Header("Authorization") authorization: String?,
                                @Path("receiveId") receiveId: String?,
                                @Query("version") version: String?): Observable<AssignmentStemAnswer>

    /**
     * Suspend twin of getAssignmentStemAnswer, needing only receiveId. By contrast,
     * getAssignmentStemAnswerByStudent above addresses the student by publishId plus an Int
     * receiver id.
     */
    @GET("api/assignment/received/{receiveId}/assignment-stem/answers")
    suspend fun suspendGetAssignmentStemAnswer(@Header("apptoken") appToken: String?,
                                         @Header("Authorization") authorization: String?,
                                         @Path("receiveId") receiveId: String?,
                                         @Query("version") version: String?): AssignmentStemAnswer

    /**
     * 获取作答补充答题区
     */
    @POST("api/assignment/received/{receiveId}/assignment-stem/additions")
    fun syncAssignmentStemAdditions(@Header("apptoken") appToken: String?,
                                    @Header("Authorization") authorization: String?,
                                    @Path("receiveId") receiveId: String?,
                                    @Query("version") version: String?): Observable<AssignmentStemAnsweringNote>

    /**
     * Submits answers as an AssignmentAnswer. receiver is an Int path segment and receiveId a
     * String, so receiver 42 with receiveId "r1" produces api/assignment/42/r1/answers. The
     * Observable emits a Response<Void> for any HTTP status, so the caller must check isSuccessful
     * itself instead of relying on onError.
     */
    @POST("api/assignment/{receiver}/{receiveId}/answers")
    fun submit(@Header("apptoken") appToken: String?,
                @Header("Authorization") authorization: String?,
                @Path("receiver") receiver: Int,
               @Path("receiveId") receiveId: String?,
               @Body assignmentAnswer: AssignmentAnswer,
               @Query("version") version: String?): Observable<Response<Void>>

    @POST("assignment-bff/api/assignment/{receiver}/{receiveId}/answers-and-logs")
    fun submit(@Header("apptoken") appToken: String?,
               @Header("Authorization") authorization: String?,
               @Path("receiver") receiver: Int,
               @Path("receiveId") receiveId: String?,
               @Body assignmentAnswer: AssignmentAnswerAndLog?,
               @Query("version") version: String?): Observable<Response<Void>>

    /**
     * Suspend form of the answers-and-logs submission; its path has no assignment-bff prefix,
     * unlike the Observable overload. Because it returns Response<Void>, a non-2xx status comes
     * back as a response rather than an exception, while network failures still throw.
     */
    @POST("api/assignment/{receiver}/{receiveId}/answers-and-logs")
    suspend fun suspendSubmit(@Header("apptoken") appToken: String?,
               @Header("Authorization") authorization: String?,
               @Path("receiver") receiver: Int,
               @Path("receiveId") receiveId: String?,
               @Body assignmentAnswer: AssignmentAnswerAndLog?,
               @Query("version") version: String?): Response<Void>

    /**
     * Reads the withdrawal information of a received assignment as a WithdrawBean through a plain
     * GET.
     */
    @GET("api/assignment/received/{receiveId}/withdraw")
    fun withdraw(@Header("apptoken") appToken: String?,
                 @Header("Authorization") authorization: String?,
                 @Path("receiveId") receiveId: String?,
                 @Query("version") version: String?): Observable<WithdrawBean>

    /**
     * Because it is marked deprecated, Kotlin callers get a warning. It reads the same
     * WithdrawBean from the path under the assignment-bff prefix.
     */
    @Deprecated("已经弃用")
    @GET("assignment-bff/api/assignment/received/{receiveId}/withdraw")
    suspend fun suspendWithdraw(@Header("apptoken") appToken: String?,
                        @Header("Authorization") authorization: String?,
                        @Path("receiveId") receiveId: String?,
                        @Query("version") version: String?): WithdrawBean

    /**
     * Decodes the received assignment's state into the same WithdrawBean type that the withdraw
     * calls use, so state and withdrawal share one model.
     */
    @GET("api/assignment/received/{receiveId}/state")
    suspend fun getReceiveState(@Header("apptoken") appToken: String?,
                                @Header("Authorization") authorization: String?,
                                @Path("receiveId") receiveId: String?,
                                @Query("version") version: String?): WithdrawBean

    /**
     * 同步学生所有希望获得老师点评反馈的题目
     */
    @GET("api/assignment/{receiveId}/comment/request/questions")
    fun getCommentQuestionsRequested(@Header("apptoken") appToken: String?,
                                     @Header("Authorization") authorization: String?,
                                     @Path("receiveId") receiveId: String?,
                                     @Query("version") version: String
    ): Observable<List<String>>

    /**
     * 同步学生所有希望获得老师点评反馈的题目
     */
    @GET("api/assignment/{receiveId}/comment/request/questions")
    suspend fun suspendGetCommentQuestionsRequested(@Header("apptoken") appToken: String?,
                                     @Header("Authorization") authorization: String?,
                                     @Path("receiveId") receiveId: String?,
                                     @Query("version") version: String
    ): List<String>

    /**
     * Fetches all stems of a received assignment as a single AssignmentStemDTO rather than a list.
     */
    @GET("api/assignment/received/{receiveId}/stem")
    fun syncAssignmentStemList(@Header("apptoken") appToken: String?,
                               @Header("Authorization") authorization: String?,
                               @Path("receiveId") receiveId: String?,
                               @Query("version") version: String?): Observable<AssignmentStemDTO>

    /**
     * Suspend twin of syncAssignmentStemList; a non-2xx status throws instead of returning the
     * DTO.
     */
    @GET("api/assignment/received/{receiveId}/stem")
    suspend fun suspendSyncAssignmentStemList(@Header("apptoken") appToken: String?,
                               @Header("Authorization") authorization: String?,
                               @Path("receiveId") receiveId: String?,
                               @Query("version") version: String?): AssignmentStemDTO
}
