/*
 * Reloads the history chart alone for a new date range, using the subject saved by getData. It
 * tags the chart with that range and posts it on historyLiveDat before hiding loading.
 */
package com.galrizo.assignment.statistics.exam

import com.galrizo.api.enums.DateRangeEnum
import com.galrizo.api.response.ExamStatisticsHistoryDTO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * 更新历史数据
 */
internal suspend fun CoroutineScope.updateHistoryData(model: ExamStatisticsDetailViewModel, dre: DateRangeEnum) {
    val historyJobDefer = async { model.statisticsInf.examHistoryDetail(model.subject!!, dre) }
    val detailHistoryJob: ExamStatisticsHistoryDTO? = historyJobDefer.await()
    val originHistory = model.buildHistoryBean(detailHistoryJob)
    originHistory?.dateRangeEnum = dre
    model.historyLiveDat.postValue(originHistory)
    model.loadingLiveData.postValue(Triple(false, "", false))
}
