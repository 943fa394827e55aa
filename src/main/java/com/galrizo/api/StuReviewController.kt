/*
 * Declares the suspend Retrofit calls behind student-side review of a published assignment or
 * study material. They find default reviewers, load the stem and its questions for self-marking,
 * read earlier mark results and post new ones. Reads return decoded bodies and throw on HTTP
 * errors, while the mark submissions return Response<Void>, so the caller must check isSuccessful.
 * Assignment calls are keyed by publishId, and add receiverId where a single student's results are
 * wanted.
 */
package com.galrizo.api

import com.galrizo.api.response.AssignmentStemDTO
import com.galrizo.api.response.BlankAssignmentQuestion
import com.galrizo.api.response.MarkBean
import com.galrizo.api.response.ReviewUserDTO
import com.galrizo.api.response.StuReviewAnswerDTO
import com.galrizo.api.response.StudyMaterialItem
import com.galrizo.api.response.StudyMaterialMarkResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface StuReviewController {
    /**
     * 学生获取默认批阅人
     */
    @GET("api/assignment/{publishId}/receivers")
    suspend fun getReviewers(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("publishId") publishId: String?,
        @Query("version") version: String?
    ): List<ReviewUserDTO>

    /**
     *获取自判详情题目列表
     */
    @GET("api/assignment/published/{publishId}/stem")
    suspend fun getSelfQuestionList(
        @Header("apptoken") apptoken: String?, @Header(
            "Authorization"
        ) authorization: String?, @Path("publishId") publishId: String?, @Query("version") version: String?
    ): AssignmentStemDTO

    /**
     * 获取自批详情题目列表
     */
    @POST("api/assignment/published/{publishId}/questions")
    suspend fun getStemQuestionList(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("publishId") publishId: String?,
        @Body ids: List<String?>?,
        @Query("version") version: String?
    ): List<BlankAssignmentQuestion>

    /**
     *获取自判结果
     */
    @GET("api/assignment/v2/{publishId}/receiver/{receiverId}/stem/mark/result")
    suspend fun getSelfStemMark(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("publishId") publishId: String?,
        @Path("receiverId") receiverId: String?,
        @Query("version") version: String?
    ): StuReviewAnswerDTO

    /**
     * 获取学生批阅结果列表
     */
    @POST("api/assignment/{publishId}/receiver/{receiverId}/mark/results")
    suspend fun getAnswerList(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("publishId") publishId: String?,
        @Path("receiverId") receiverId: String?,
        @Body ids: List<String?>?,
        @Query("version") version: String?
    ): List<StuReviewAnswerDTO>

    /**
     * 学生提交作业批阅结果
     */
    @POST("api/assignment/{publishId}/mark/results")
    suspend fun postMark(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("publishId") publishId: String?,
        @Body items: List<MarkBean?>?,
        @Query("marker") markerId: Int,
        @Query("version") version: String?
    ): Response<Void>

    /**
     * 获取学习讲义快照列表
     */
    @GET("api/study-material/published/{publishId}")
    suspend fun getMDPreList(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("publishId") publishId: String?,
        @Query("version") version: String?
    ): List<StudyMaterialItem>

    /**
     * 获取学习讲义批阅结果
     */
    @GET("api/study-material/{publishId}/receiver/{receiverId}/mark/result")
    suspend fun getMdMark(
        @Header("apptoken") apptoken: String?, @Header(
            "Authorization"
        ) authorization: String?, @Path("publishId") publishId: String?, @Path(
            "receiverId"
        ) receiverId: String?, @Query("version") version: String?
    ): StudyMaterialMarkResponse

    /**
     * 学习讲义提交批阅结果
     */
    @POST("api/study-material/{publishId}/receiver/{receiverId}/mark/result")
    suspend fun postMdMark(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("publishId") publishId: String?,
        @Path("receiverId") receiverId: String?,
        @Query("marker") markerId: Int,
        @Query("version") version: String?,
        @Body item: MarkBean?
    ): Response<Void>


}
