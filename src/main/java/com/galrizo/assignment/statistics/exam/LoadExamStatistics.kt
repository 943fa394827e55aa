/*
 * Runs the full load for getData. Four requests start concurrently as async children of the
 * caller's scope and are then awaited. The view model's build* methods convert the results into
 * one FifthTimes, which is posted on liveData before loading is hidden. The knowledge statistics
 * from the detail response feed both the header's weak-point text and the comparison lists.
 */
package com.galrizo.assignment.statistics.exam

import com.galrizo.api.enums.DateRangeEnum
import com.galrizo.api.response.ExamStatisticsExamDetailDTO
import com.galrizo.api.response.ExamStatisticsGraspDTO
import com.galrizo.api.response.ExamStatisticsHistoryDTO
import com.galrizo.api.response.ExamStatisticsSummaryDTO
import com.galrizo.assignment.cache.FifthTimes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * 加载题目相关统计
 */
internal suspend fun CoroutineScope.loadExamStatistics(
    model: ExamStatisticsDetailViewModel,
    receiveId: String,
    subject: String,
    defDateRange: DateRangeEnum
) {
    val source = model.statisticsInf
    // Each job gets a callback that stores its result in r, and the async block returns r after
    // invoke(); r stays null if the callback is never called.
    val headJobDefer: Deferred<ExamStatisticsSummaryDTO?> = async { var r: ExamStatisticsSummaryDTO? = null; SummaryJob(source, receiveId) { r = it }.invoke(); r }
    val detailJobDefer: Deferred<ExamStatisticsExamDetailDTO?> = async { var r: ExamStatisticsExamDetailDTO? = null; DetailJob(source, receiveId) { r = it }.invoke(); r }
    val historyJobDefer: Deferred<ExamStatisticsHistoryDTO?> = async { var r: ExamStatisticsHistoryDTO? = null; HistoryJob(source, subject, defDateRange) { r = it }.invoke(); r }
    // Only elements that are ExamStatisticsGraspDTO are kept.
    val graspJobDefer = async { var r: List<ExamStatisticsGraspDTO>? = null; ExamKnowGraspJob(source, receiveId) { r = it?.filterIsInstance<ExamStatisticsGraspDTO>() }.invoke(); r }

    // A failed request rethrows at its await, so nothing after it runs and no result is posted
    // from here.
    val headJob: ExamStatisticsSummaryDTO? = headJobDefer.await()
    val detail: ExamStatisticsExamDetailDTO? = detailJobDefer.await()
    val detailHistoryJob: ExamStatisticsHistoryDTO? = historyJobDefer.await()
    val graspJob = graspJobDefer.await()


    val originHistory = model.buildHistoryBean(detailHistoryJob)
    // The chart bean records the range it was built for.
    originHistory?.dateRangeEnum = defDateRange
    val data = FifthTimes(
        model.buildHeadBean(headJob, detail?.knowledgeStatistics),
        originHistory,
        model.buildDetailBean(detail?.questionStatistics),
        model.buildKnowComparedBean(detail?.knowledgeStatistics),
        model.buildGraspBean(graspJob)
    )
    model.liveData.postValue(data)
    model.loadingLiveData.postValue(Triple(false, "", false))
}
