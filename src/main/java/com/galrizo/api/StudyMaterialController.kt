package com.galrizo.api

import com.galrizo.api.response.AssignmentStudyMaterialAddition
import com.galrizo.api.response.AssignmentStudyMaterialAnswer
import com.galrizo.api.response.StudyMaterialItem
import com.galrizo.api.response.StudyMaterialMarkResponse
import com.galrizo.api.response.StudyMaterialReviewResponse
import com.galrizo.api.response.StudyMaterialRvResponse
import com.galrizo.api.response.TargetNoteItem
import com.galrizo.api.response.WpsUrlBean
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 学习讲义接口
 */
interface StudyMaterialController {
    /**
     * 获取G3扫描文件转PDF,WPS地址
     */
    @GET("api/wps/office/read/url")
    fun getFileWpsUrl(
        @Header("apptoken") apptoken: String?, @Header(
            "Authorization"
        ) authorization: String?, @Query("fileUrl") fileUrl: String?, @Query("version") version: String?
    ): Observable<WpsUrlBean>

    /**
     * 获取G3扫描文件转PDF,WOPIUrl
     */
    @GET("api/wopi/link/mobile-view/{path}")
    fun getFileWOPIUrl(@Path("path") uri: String?): Observable<ResponseBody>

    /**
     * 通过作业id获取讲义批注 例如讲义才作业的语音讲评
     *
     * @param receiveId 作业ID
     * @return 回应内容
     */
    @GET("api/assignment/addition/received/{receiveId}/study-material/additions")
    fun getStudyMaterialAdditions(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("receiveId") receiveId: String?,
        @Query("version") version: String?
    ): Observable<AssignmentStudyMaterialAddition>

    /**
     * 通过receiveId获取讲义作答信息
     *
     * @param receiveId 作业id
     * @return 讲义作答
     */
    @GET("api/assignment/received/{receiveId}/study-material-answers")
    fun getStudyMaterialAnswers(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("receiveId") receiveId: String?,
        @Query("version") version: String?
    ): Observable<AssignmentStudyMaterialAnswer>

    /**
     * 通过receiveId获取讲义作答信息
     *
     * @param receiveId 作业id
     * @return 讲义作答
     */
    @GET("api/assignment/received/{receiveId}/study-material-answers")
    suspend fun suspendGetStudyMaterialAnswers(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("receiveId") receiveId: String?,
        @Query("version") version: String?
    ): AssignmentStudyMaterialAnswer

    /**
     * 通过作业id获取讲义批注 例如讲义才作业的语音讲评
     *
     * @param receiveId 作业ID
     * @return 回应内容
     */
    @GET("api/assignment/addition/received/{receiveId}/study-material/additions")
    suspend fun suspendGetStudyMaterialAdditions(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("receiveId") receiveId: String?,
        @Query("version") version: String?
    ): AssignmentStudyMaterialAddition

    /**
     * 通过userId,pubId,批阅人id获取讲义批阅信息
     *
     * @param publishId 发布id
     * @param receiverId 用户id
     * @return 讲义批阅信息
     */
    @GET("api/study-material/{publishId}/receiver/{receiverId}/mark/result")
    fun getStudyMaterialMark(
        @Header("apptoken") apptoken: String?, @Header(
            "Authorization"
        ) authorization: String?, @Path("publishId") publishId: String?, @Path(
            "receiverId"
        ) receiverId: Int, @Query("version") version: String?
    ): Observable<StudyMaterialMarkResponse>

    /**
     * 获取讲评列表
     *
     * @param publishId 发布id
     * @return 讲评列表
     */
    @GET("api/study-material/{publishId}/reviews")
    fun getStudyMaterialReviews(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("publishId") publishId: String?,
        @Query("version") version: String?
    ): Observable<List<StudyMaterialRvResponse>>

    /**
     * 同步讲义列表
     *
     * @param receiveId 作业id
     * @return 讲义列表
     */
    @GET("api/study-material/received/{receiveId}")
    fun syncStudyMaterialList(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("receiveId") receiveId: String?,
        @Query("version") version: String?
    ): Observable<List<StudyMaterialItem>>

    /**
     * 同步讲义列表
     *
     * @param receiveId 作业id
     * @return 讲义列表
     */
    @GET("api/study-material/received/{receiveId}")
    suspend fun suspendSyncStudyMaterialList(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("receiveId") receiveId: String?,
        @Query("version") version: String?
    ): List<StudyMaterialItem>

    /**
     * 同步讲义讲评
     *
     * @param receiveId 作业id
     * @return 讲评
     */
    @GET("api/study-material/received/{receiveId}/mark-result")
    fun syncStudyMaterialReview(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("receiveId") receiveId: String?,
        @Query("version") version: String?
    ): Observable<StudyMaterialReviewResponse>

    /**
     * 同步讲义讲评
     *
     * @param receiveId 作业id
     * @return 讲评
     */
    @GET("api/study-material/received/{receiveId}/mark-result")
    suspend fun suspendSyncStudyMaterialReview(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("receiveId") receiveId: String?,
        @Query("version") version: String?
    ): StudyMaterialReviewResponse

    /**
     * 同步讲义讲评
     *
     * @param receiveId 作业id
     * @return 讲评
     */
    @GET("api/study-material/received/{receiveId}/comments")
    fun syncStudyMaterialComments(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("receiveId") receiveId: String?,
        @Query("version") version: String?
    ): Observable<List<TargetNoteItem>>
}
