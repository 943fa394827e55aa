/*
 * Declares the statistics reads that AssignmentStatisticsDetailRepository serves. Two Observable
 * calls return the detail and the teacher marks of one received homework, and four suspend calls
 * return the exam summary, detail, history and knowledge grasp.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.enums.DateRangeEnum
import com.galrizo.api.response.AssignmentStatisticsDetailBean
import com.galrizo.api.response.CommentsBean
import com.galrizo.api.response.ExamStatisticsExamDetailDTO
import com.galrizo.api.response.ExamStatisticsGraspDTO
import com.galrizo.api.response.ExamStatisticsHistoryDTO
import com.galrizo.api.response.ExamStatisticsSummaryDTO

import io.reactivex.Observable

/**
 * 作业批量详情
 */
interface AssignmentStatisticsDetailSource {
    /**
     * 获取作业统计详情
     *
     * @param receiveId 领取作业ID
     * @return Observable<AssignmentStatisticsDetailBean> 作业统计详情
     */
    fun getStatisticsDetail(receiveId: String): Observable<AssignmentStatisticsDetailBean>

    /**
     * 获取教师批注
     *
     * @param receiveId
     * @return Observable<CommentsBean>
     */
    fun getTeacherMarks(receiveId: String): Observable<CommentsBean>

    /**
     * The suspend variants return the decoded result directly instead of wrapping it in an
     * Observable.
     */
    suspend fun examSummary(receiveId: String): ExamStatisticsSummaryDTO
    suspend fun examDetail(receiveId: String): ExamStatisticsExamDetailDTO
    /**
     * Keyed by subject and date range rather than by a receiveId.
     */
    suspend fun examHistoryDetail(
        subject: String,
        dateRange: DateRangeEnum
    ): ExamStatisticsHistoryDTO

    /**
     * examLimit goes to the server as given.
     */
    suspend fun examKnowGrasp(receiveId: String, examLimit: Int): List<ExamStatisticsGraspDTO>

}
