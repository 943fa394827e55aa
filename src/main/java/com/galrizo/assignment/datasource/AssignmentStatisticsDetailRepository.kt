/*
 * Fetches homework statistics, teacher marks and exam statistics from the server through
 * AssignmentStatisticsController, served by a lazily created singleton. Every call reads the
 * current user info and sends its appToken and authorization with the request arguments. The two
 * Observable methods use the Rx Retrofit and pass the response through
 * ResponseTransformer.handleResult with the shared exception filter. The four suspend methods use
 * the coroutine Retrofit and return the controller's result directly.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.AssignmentStatisticsController
import com.galrizo.api.enums.DateRangeEnum
import com.galrizo.api.response.AssignmentStatisticsDetailBean
import com.galrizo.api.response.CommentsBean
import com.galrizo.api.response.ExamStatisticsExamDetailDTO
import com.galrizo.api.response.ExamStatisticsGraspDTO
import com.galrizo.api.response.ExamStatisticsHistoryDTO
import com.galrizo.api.response.ExamStatisticsSummaryDTO
import com.galrizo.assignment.Assignment
import com.galrizo.net.rxapi.ResponseTransformer

import io.reactivex.Observable

class AssignmentStatisticsDetailRepository :
    AssignmentStatisticsDetailSource {

    companion object {
        @Volatile
        private var INSTANCE: AssignmentStatisticsDetailRepository? = null
        fun getInstance(): AssignmentStatisticsDetailRepository {
            // The lock is taken only while no instance exists. The second check inside it stops
            // two threads that both saw null from each building a repository.
            INSTANCE ?: synchronized(AssignmentStatisticsDetailRepository::class.java) {
                INSTANCE ?: AssignmentStatisticsDetailRepository().also { INSTANCE = it }
            }
            return INSTANCE!!
        }

        /**
         * Drops the cached instance, so the next getInstance builds a fresh repository. Callers
         * that still hold the old one keep using it.
         */
        fun clear() {
            INSTANCE = null
        }
    }

    override fun getStatisticsDetail(receiveId: String): Observable<AssignmentStatisticsDetailBean> {
        val userInfo = Assignment.getUserInfo()
        // A new service proxy is created on each call instead of being kept in a field.
        return Assignment.getRxAssignmentRetrofit()
            .createService(AssignmentStatisticsController::class.java)
            .getStatisticsDetail(
                userInfo.appToken,
                userInfo.authorization,
                receiveId,
                "1.0"
            )
            .compose(ResponseTransformer.handleResult(Assignment.getExceptionFilterHandle()))
    }

    override fun getTeacherMarks(receiveId: String): Observable<CommentsBean> {
        val userInfo = Assignment.getUserInfo()
        return Assignment.getRxAssignmentRetrofit()
            .createService(AssignmentStatisticsController::class.java)
            .getTeacherMarks(
                userInfo.appToken,
                userInfo.authorization,
                receiveId,
                "1.0"
            )
            .compose(ResponseTransformer.handleResult(Assignment.getExceptionFilterHandle()))
    }

    override suspend fun examSummary(receiveId: String): ExamStatisticsSummaryDTO {
        val userInfo = Assignment.getUserInfo()
        // Unlike the Observable methods, no ResponseTransformer is applied here, so the value and
        // any failure come straight from the coroutine controller call.
        return Assignment.getCoroutinesAssignmentRetrofit()
            .createService(AssignmentStatisticsController::class.java)
            .examSummary(
                userInfo.appToken,
                userInfo.authorization,
                receiveId,
                "1.0"
            )
    }

    override suspend fun examDetail(receiveId: String): ExamStatisticsExamDetailDTO {
        val userInfo = Assignment.getUserInfo()
        return Assignment.getCoroutinesAssignmentRetrofit()
            .createService(AssignmentStatisticsController::class.java)
            .examDetail(
                userInfo.appToken,
                userInfo.authorization,
                receiveId,
                "1.0"
            )
    }

    override suspend fun examHistoryDetail(
        subject: String,
        dateRange: DateRangeEnum
    ): ExamStatisticsHistoryDTO {
        val userInfo = Assignment.getUserInfo()
        // This request has no receiveId. The history is queried by the logged-in user's id as a
        // string, the enum constant's name for the range, and the subject.
        return Assignment.getCoroutinesAssignmentRetrofit()
            .createService(AssignmentStatisticsController::class.java)
            .examHistory(
                userInfo.appToken,
                userInfo.authorization,
                userInfo.loginUserId.toString(),
                dateRange.name,
                subject,
                "1.0"
            )
    }

    override suspend fun examKnowGrasp(
        receiveId: String,
        examLimit: Int
    ): List<ExamStatisticsGraspDTO> {
        val userInfo = Assignment.getUserInfo()
        // examLimit is passed on unchanged, between receiveId and the trailing literal.
        return Assignment.getCoroutinesAssignmentRetrofit()
            .createService(AssignmentStatisticsController::class.java)
            .examKnowGrasp(
                userInfo.appToken,
                userInfo.authorization,
                receiveId, examLimit,
                "1.0"
            )
    }

}
