/*
 * Declares Retrofit endpoints that read statistics: teacher remarks, assignment detail, exam
 * summary, knowledge grasp, per-question detail and history. Every call sends the apptoken and
 * Authorization headers plus a version query. The first two return RxJava Observables. The other
 * four are suspend functions that return the decoded body, so they must run in a coroutine and
 * throw HttpException on a non-2xx reply.
 */
package com.galrizo.api

import com.galrizo.api.response.AssignmentStatisticsDetailBean
import com.galrizo.api.response.CommentsBean
import com.galrizo.api.response.ExamStatisticsExamDetailDTO
import com.galrizo.api.response.ExamStatisticsGraspDTO
import com.galrizo.api.response.ExamStatisticsHistoryDTO
import com.galrizo.api.response.ExamStatisticsSummaryDTO
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * getTeacherMarks sends the receive id as a receiveId query parameter, whereas every other method
 * here puts its id in the path.
 */
interface AssignmentStatisticsController {
    /**
     * 老师给学生的评语
     */
    @GET("api/assignment-receive-marks-student")
    fun getTeacherMarks(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Query("receiveId") receivedId: String?,
        @Query("version") version: String?
    ): Observable<CommentsBean>

    @GET("api/assignment-statistics/received/{receivedId}/detail")
    fun getStatisticsDetail(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("receivedId") receivedId: String?,
        @Query("version") version: String?
    ): Observable<AssignmentStatisticsDetailBean>

    @GET("api/exam-statistics/received/{receiveId}/summary")
    suspend fun examSummary(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("receiveId") receiveId: String?,
        @Query("version") version: String?
    ): ExamStatisticsSummaryDTO

    /**
     * examLimit is a non-null Int, so it is always sent; a null version is simply dropped from the
     * URL.
     */
    @GET("api/exam-statistics/received/{receiveId}/knowledge/grasping-state")
    suspend fun examKnowGrasp(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("receiveId") receiveId: String?,
        @Query("examLimit") examLimit: Int,
        @Query("version") version: String?
    ): List<ExamStatisticsGraspDTO>

    @GET("api/exam-statistics/received/{receiveId}/questions")
    suspend fun examDetail(
        @Header("apptoken") apptoken: String?, @Header(
            "Authorization"
        ) authorization: String?, @Path("receiveId") receiveId: String?, @Query("version") version: String?
    ): ExamStatisticsExamDetailDTO

    /**
     * Keyed by receiver rather than receive id; a null dateRange or subject is left out of the
     * query string entirely.
     */
    @GET("api/assignment-statistics/receiver/{receiver}/history")
    suspend fun examHistory(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Path("receiver") receiver: String?,
        @Query("dateRange") dateRange: String?,
        @Query("subject") subject: String?,
        @Query("version") version: String?
    ): ExamStatisticsHistoryDTO
}
