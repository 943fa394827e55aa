/*
 * Loads a subject's pending-review list and an assignment's marking state through
 * PendingReviewListDataSource, and publishes each result once through its own SingleLiveEvent.
 * Each call shows the loading indicator first, runs the fetch in launchUI, then posts the result
 * and hides the indicator. On failure, the shared handler pattern hides the indicator, logs the
 * stack trace, posts null to the matching event and posts a message to messageLiveData.
 */
package com.galrizo.assignment.assignmentlist

import android.app.Application
import com.galrizo.api.response.AssignmentMarkResultDTO
import com.galrizo.api.response.MarkAssignmentDTO
import com.galrizo.assignment.AssignmentExceptionHandler
import com.galrizo.assignment.datasource.PendingReviewListDataSource
import com.galrizo.assignment.datasource.bean.PendingAssignmentReview
import com.galrizo.assignment.datasource.bean.PendingItem
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent
import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.WebApiException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.async
import org.slf4j.LoggerFactory

/**
 * 主列表待批阅列表ViewModel
 */
class MainListPendingReviewViewModel(
    application: Application,
    private val pendingReviewListDataSource: PendingReviewListDataSource
) : BaseViewModel(application) {

    /**
     * 日志记录器
     */
    private val logger = LoggerFactory.getLogger(LoggerConfig.ASSIGNMENT.logName)

    /**
     * 待批阅列表数据
     */
    val pendingReviewListDataLive = SingleLiveEvent<Pair<Int, List<PendingItem>>>()

    /**
     * 作业批阅状态数据
     */
    val pendingReviewLive = SingleLiveEvent<Pair<MarkAssignmentDTO, AssignmentMarkResultDTO>>()


    /**
     * 同步待批阅列表数据
     */
    fun syncPendingReviewData(classifyCode: Int, subject: String, limit: Int) {
        // The indicator is shown before the coroutine starts, so both the success block and the
        // exception handler must call dismissLoading.
        setLoadingLiveData(show = true)
        launchUI(
            AssignmentExceptionHandler("数据加载失败") { _: CoroutineContext, throwable: Throwable, _: String ->
                val messageCallback = if (throwable is WebApiException) {
                    // For an unauthorized WebApiException the message is an empty string. Any
                    // other WebApiException uses its notifyMessage, and a non-API error falls back
                    // to the fixed text.
                    if (throwable.errorCode == HttpStatus.UNAUTHORIZED.value()) {
                        ""
                    } else {
                        throwable.notifyMessage
                    }
                } else {
                    "数据加载失败"
                }
                dismissLoading()
                logger.info("获取待批阅列表失败：${LoggerConfig.getStackTraceString(throwable)}")
                // Null is posted as the failure signal, so observers of this event must handle a
                // null pair.
                pendingReviewListDataLive.postValue(null)
                messageLiveData.postValue(messageCallback)
            }
        ) {
            //获取待批阅列表
            val result = async { pendingReviewListDataSource.syncPendingReviewList(classifyCode, subject, limit, 0) }.await()
            //发送待批阅列表数据
            pendingReviewListDataLive.postValue(Pair(result.total, result.rows.map { PendingAssignmentReview(it) }.toMutableList()))
            dismissLoading()
        }
    }

    /**
     * 同步作业批阅状态
     */
    fun syncAssignmentMarkState(pageListBean: MarkAssignmentDTO) {
        setLoadingLiveData(show = true)
        launchUI(
            coroutineExceptionHandler = AssignmentExceptionHandler("获取作业批阅状态失败") { _: CoroutineContext, throwable: Throwable, _: String ->
                val messageCallback = if (throwable is WebApiException) {
                    if (throwable.errorCode == HttpStatus.UNAUTHORIZED.value()) {
                        ""
                    } else {
                        throwable.notifyMessage
                    }
                } else {
                    "获取作业批阅状态失败"
                }
                dismissLoading()
                logger.info("获取作业批阅状态失败：${LoggerConfig.getStackTraceString(throwable)}")
                pendingReviewLive.postValue(null)
                messageLiveData.postValue(messageCallback)
            }
        ) {
            //获取作业批阅状态
            val result = async {
                // The data source takes the publish id as a String, so it is converted here.
                pendingReviewListDataSource.syncAssignmentMarkState(pageListBean.publishId.toString())
            }.await()
            //发送作业批阅状态
            pendingReviewLive.postValue(Pair(pageListBean, result))
            dismissLoading()
        }
    }

}
