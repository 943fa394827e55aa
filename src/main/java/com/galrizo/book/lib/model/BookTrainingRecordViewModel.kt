/*
 * Loads a paged list of training records and the time filter options from the network for a
 * fragment, and publishes the results through single-shot live events. Records still in the
 * CREATED submit state get their answer time and answered count from local repositories on the IO
 * scheduler, before the rows are wrapped for display on the UI scheduler. Both requests are bound
 * to the fragment's DESTROY event. Any failure other than a 401 posts a failure message and sets
 * loadResult to false.
 */
package com.galrizo.book.lib.model

import android.app.Application

import com.galrizo.android.rxschedulers.BaseSchedulerProvider
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent
import com.galrizo.book.api.response.FilterData
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.TrainingAnswerDataSource
import com.galrizo.book.lib.datasource.TrainingAnswerRepository
import com.galrizo.book.lib.datasource.TrainingAnswerTimeDataSource
import com.galrizo.book.lib.datasource.TrainingAnswerTimeRepository
import com.galrizo.book.lib.datasource.bean.FilterDataBean
import com.galrizo.book.lib.datasource.bean.FilterType
import com.galrizo.book.lib.datasource.bean.TrainingListWrapper
import com.galrizo.book.lib.datasource.net.BookExerciseNetSource
import com.galrizo.book.lib.datasource.net.BookExerciseNetSourceImpl
import com.galrizo.book.lib.enums.SubmitStatueEnum
import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.Observable

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class BookTrainingRecordViewModel(application: Application, private val mSchedulerProvider: BaseSchedulerProvider) :
    BaseViewModel(application) {
    /**
     * Page count from the server; a refresh replaces it only while it is still 0.
     */
    var totalPage = 0
    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.TRAINING.logName)
    private val mExerciseNetSource: BookExerciseNetSource = BookExerciseNetSourceImpl()
    private val answerDataAnswerRe: TrainingAnswerTimeDataSource = TrainingAnswerTimeRepository.getInstance()
    private val trainingAnswerRepository: TrainingAnswerDataSource =
        TrainingAnswerRepository.getInstance()
    /**
     * Default page size passed as limit when the caller gives none.
     */
    val listLimit = 10
    val wrongFilterList = SingleLiveEvent<List<FilterDataBean>>()
    val loadResult = SingleLiveEvent<Boolean>()

    /**
     * 训练记录的总数，可能为0
     */
    val totalCount = SingleLiveEvent<Int>()
    val trainingRecordList = SingleLiveEvent<List<TrainingListWrapper>>()
    val currentPage = SingleLiveEvent<Int>()
    /**
     * Fetches one page, fills in local progress for unsubmitted rows, then updates the paging
     * counters, totalCount and trainingRecordList.
     */
    fun syncTrainingRecordList(
        lifeProvider: LifecycleProvider<FragmentEvent>,
        page: Int,
        limit: Int = listLimit,
        practiceType: String? = null,
        subjectCode: String,
        timeType: String? = null,
        isRefresh: Boolean = false
    ) {
        mExerciseNetSource.getTrainingRecordList(
            limit,
            page,
            practiceType,
            subjectCode,
            timeType
        )
            .subscribeOn(mSchedulerProvider.io())
            .compose(lifeProvider.bindUntilEvent(FragmentEvent.DESTROY))
            .flatMap {
                // Only records still in CREATED state need local answer data, so their ids are
                // gathered first.
                val list = mutableListOf<String>()
                for (row in it.rows) {
                    if (row.submitState == SubmitStatueEnum.CREATED.typeName) {
                        list.add(row.id)
                    }
                }
                // If no row is unsubmitted, the response passes through unchanged and both batch
                // queries are skipped.
                if (list.isEmpty()) {
                    Observable.just(it)
                } else {
                    // These queries run on the IO scheduler because they come before observeOn.
                    val answerTimes = answerDataAnswerRe.queryBatch(list)
                    val answeredCounts = trainingAnswerRepository.queryBatchHadAnswered(list)
                    for (row in it.rows) {
                        if (row.submitState == SubmitStatueEnum.CREATED.typeName) {
                            // Ids missing from either map fall back to 0, so a row with no stored
                            // time shows a cost time of "0" and 0 answered questions.
                            row.costTime = (answerTimes[row.id] ?: 0L).toString()
                            row.completeAnswerNumber = answeredCounts[row.id] ?: 0
                        }
                    }
                    Observable.just(it)
                }
            }
            .observeOn(mSchedulerProvider.ui())
            .subscribe({
                logger.error("获取训练记录成功")
                // A refresh leaves the paging counters alone once they are known; with totalPage
                // already 3, a refresh keeps totalPage and currentPage unchanged. totalCount and
                // the list are replaced on every success.
                if (!isRefresh || totalPage == 0) {
                    totalPage = it.totalPage
                    currentPage.value = it.page
                }
                totalCount.value = it.total
                val list = mutableListOf<TrainingListWrapper>()
                for (row in it.rows) {
                    list.add(TrainingListWrapper(row))
                }
                trainingRecordList.value = list
            }, {
                logger.error("获取训练记录成功" + "出错" + it.message)
                // The safe cast gives a null errorCode for any other error type, which matches
                // neither 401 nor 10000, so the message is shown and loadResult is set to false.
                val e = it as? NetException
                // 401 时不提示，也不更新加载结果
                if (e?.errorCode != HttpStatus.UNAUTHORIZED.value()) {
                    // Code 10000 skips the message but still marks the load as failed.
                    if (e?.errorCode != 10000) {
                        message2LiveData.value =
                            Pair(false, "操作失败，请重试")
                    }
                    loadResult.value = false
                }
            })
    }


    /**
     * Fetches the time filter options and wraps them as one TIME filter group for wrongFilterList.
     */
    fun getFilterData(lifeProvider: LifecycleProvider<FragmentEvent>) {
        mExerciseNetSource.getQuestionTime()
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .compose(lifeProvider.bindUntilEvent(FragmentEvent.DESTROY))
            .map { it: MutableList<FilterData> ->
                val list = mutableListOf<FilterDataBean>()
                // A pre-checked "all time" option is inserted at index 0 of the server's list
                // itself, so it always comes first.
                val data = FilterData().apply {
                    id = "ALL"
                    name = "全部时间"
                    check = true
                }
                it.add(0, data)
                list.add(
                    FilterDataBean(
                        FilterType(
                            "全部时间",
                            FilterType.Type.TIME
                        ), it
                    )
                )
                // The result holds exactly one group, labelled with the same all-time text.
                list
            }
            .subscribe({
                if (it == null) return@subscribe
                wrongFilterList.value = it
            }, {
                logger.error("获取筛选条件出错" + it.message)
                val e = it as NetException
                // 401 时不提示，也不更新加载结果
                if (e.errorCode != HttpStatus.UNAUTHORIZED.value()) {
                    // Code 10000 gets a network-specific message; every other non-401 code gets
                    // the generic retry message.
                    when (e.errorCode) {
                        10000 -> {
                            message2LiveData.value =
                                Pair(false, "网络不给力")
                        }
                        else -> {
                            message2LiveData.value =
                                Pair(false, "操作失败，请重试")
                        }
                    }
                    loadResult.value = false
                }
            })
    }
}
