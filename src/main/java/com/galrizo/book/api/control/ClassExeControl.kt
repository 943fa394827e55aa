/*
 * Declares the Retrofit endpoints for classroom exercises: listing a student's exercises, and
 * reading answers, comments, handwriting remarks and appraisals. It also adds a question to the
 * typical-question list or checks questions against it. Most methods return an RxJava Observable,
 * which needs an RxJava call adapter and emits one parsed value or an error per subscription;
 * syncClassExeAppraise is a suspend function. All send the apptoken and Authorization headers. The
 * first four reads send no version query; the others do.
 */
package com.galrizo.book.api.control

import com.galrizo.book.api.request.TypicalQsCheckDto
import com.galrizo.book.api.response.ClassExeAnswerResponse
import com.galrizo.book.api.response.ClassExeCommentResponse
import com.galrizo.book.api.response.ClassExeListResponse
import com.galrizo.book.api.response.ClassExeReviewsResponse
import com.galrizo.book.api.response.ClassroomRemarkResponse
import com.galrizo.book.api.response.IsTypicalCheckResponse
import com.galrizo.book.api.response.RecordStemAnswerResponse
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 课堂练习服务接口
 */
interface ClassExeControl {
    /**
     * studentId is nullable but fills a path segment, and Retrofit rejects a null path value with
     * an IllegalArgumentException. A null classRecordId is simply left out of the query.
     */
    @GET("interactive/student/{studentId}/list")
    fun getClassExeList(
        @Header("apptoken") appToken: String, @Header("Authorization") authorization: String,
        @Path("studentId") studentId: Int?,
        @Query("classRecordId") classRecordId: String?
    ): Observable<List<ClassExeListResponse>>

    /**
     * Path values are bound by name, not by argument order, so stemQuestionId coming before
     * studentUserId in the signature still fills each placeholder correctly.
     */
    @GET("v2/interactive/{id}/student/{studentUserId}/stem-question/{stemQuestionId}/answer")
    fun getClassExeAnswer(
        @Header("apptoken") appToken: String,
        @Header("Authorization") authorization: String,
        @Path("id") id: String,
        @Path("stemQuestionId") stemQuestionId: String,
        @Path("studentUserId") studentUserId: Int,
    ): Observable<List<ClassExeAnswerResponse>>

    /**
     * Same shape as getClassExeAnswer, but addressed by questionId and returning a single
     * RecordStemAnswerResponse instead of a list.
     */
    @GET("v2/interactive/{id}/student/{studentUserId}/question/{questionId}/answer")
    fun getClassExeStemAnswer(
        @Header("apptoken") appToken: String,
        @Header("Authorization") authorization: String,
        @Path("id") id: String,
        @Path("studentUserId") studentUserId: Int,
        @Path("questionId") questionId: String,
    ): Observable<RecordStemAnswerResponse>

    /**
     * Reads the comments for one stem question of an interactive exercise; no student appears in
     * this path.
     */
    @GET("v2/interactive/{interactiveId}/stem-question/{stemQuestionId}/comment")
    fun getClassExeComment(
        @Header("apptoken") appToken: String,
        @Header("Authorization") authorization: String,
        @Path("interactiveId") interactiveId: String,
        @Path("stemQuestionId") stemQuestionId: String,
    ): Observable<List<ClassExeCommentResponse>>

    /**
     * 加入典型题
     */
    @POST("api/learning-book/practice/typical-question")
    fun doTypicalCheck(
        @Header("apptoken") appToken: String,
        @Header("Authorization") authorization: String,
        @Body typicalQuestionCreatedDTO: TypicalQsCheckDto,
        @Query("version") version: String
    ): Observable<ResponseBody>


    /**
     * 查询是否被加入过典型题
     *
     * **/
    @POST("api/learning-book/practice/typical-question/user/{userId}/batch-query")
    fun isTypicalCheck(
        @Header("apptoken") appToken: String,
        @Header("Authorization") authorization: String,
        @Path("userId") userId: Int,
        @Body questionIds: List<String>,
        @Query("version") version: String
    ): Observable<List<IsTypicalCheckResponse>>


    /**
     * A POST used as a read: the stem question ids travel as the body, and classRecordId fills the
     * {id} segment. The list type allows null entries, and they are handed to the converter as
     * they are.
     */
    @POST("interactive/{id}/student/{studentUserId}/handwriting")
    fun getClassroomRemarks(
        @Header("apptoken") appToken: String, @Header("Authorization") authorization: String,
        @Path("studentUserId") studentUserId: Int,
        @Path("id") classRecordId: String,
        @Body stemQuestionIdList: List<String?>,
        @Query("version") version: String
    ): Observable<List<ClassroomRemarkResponse>>


    /**
     * The only suspend method here, so a non-2xx status throws an HttpException instead of
     * reaching an onError callback. exerciseId fills {interactiveId} and questionId fills
     * {stemQuestionId}.
     */
    @GET("api/learning-book/blackboard/interactive/{interactiveId}/stem-question/{stemQuestionId}/appraise")
    suspend fun syncClassExeAppraise(
        @Header("apptoken") appToken: String,
        @Header("Authorization") authorization: String,
        @Path("interactiveId") exerciseId: String,
        @Path("stemQuestionId") questionId: String,
        @Query("version") version: String
    ): MutableList<ClassExeReviewsResponse>
}
