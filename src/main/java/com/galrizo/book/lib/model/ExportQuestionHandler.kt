/*
 * Runs a wrong-question export from start to file download. It turns the user's filter labels into
 * request parameters, asks the server to start an export, then polls with a one-shot Timer until
 * the server returns a file URL, and downloads that file into a public Downloads subfolder. Each
 * stage posts progress to loadingExportLiveData: the Boolean slot is null while exporting, false
 * on failure and true on success. The current Timer and download are held in fields so
 * cancelExport can stop them.
 */
package com.galrizo.book.lib.model

import android.os.Environment
import androidx.lifecycle.MutableLiveData
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.utils.FileManager
import com.galrizo.base.utils.TimeUtils
import com.galrizo.book.lib.SchoolBook
import com.galrizo.book.lib.cache.FourTimes
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.createExceptionHandler
import com.galrizo.book.lib.datasource.bean.ExeBookQuestionType
import com.galrizo.book.lib.datasource.bean.FilterType
import com.galrizo.book.lib.datasource.net.BookExerciseNetSource
import com.galrizo.book.lib.utils.DownloadConfig
import com.galrizo.book.lib.utils.DownloadListener
import com.galrizo.book.lib.utils.FileUtils
import com.galrizo.book.lib.utils.NumUtil
import com.galrizo.book.lib.utils.SpUtils
import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import java.util.Timer
import kotlin.concurrent.timer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

/**
 * Takes the view model that launches coroutines and carries the message LiveData, the network
 * source that starts and polls the export, and the LiveData that receives every export state.
 */
class ExportQuestionHandler(
        private val baseViewModel: BaseViewModel,
        private val mExerciseNetSource: BookExerciseNetSource,
        private val loadingExportLiveData: MutableLiveData<FourTimes<Int, Boolean?, String, ExportParam>>
) {
    companion object {
        private val logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)

        /**
         * Used as the loading-state text on every failure path and as the toast text for errors
         * that are not NetException.
         */
        private const val EXPORT_ERROR_MESSAGE = "导出失败，请重试"

        //错题导出的轮询间隔：50题以内，3秒；100题以内，5秒；200题以内，10秒；之后20秒
        private const val EXPORT_3_STEP_TIME: Long = 3000
        private const val EXPORT_5_STEP_TIME: Long = 5000
        private const val EXPORT_10_STEP_TIME: Long = 10000
        private const val EXPORT_20_STEP_TIME: Long = 20000

        /**
         * Computed once when the companion initialises: the public Downloads directory with a
         * "galrizo" subfolder appended.
         */
        private val DOWNLOAD_DIR: String =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + "/galrizo"
    }

    /**
     * Holds only the latest timer. Each reschedule replaces it, so cancelExport can stop only the
     * poll that is pending.
     */
    private var countTimer: Timer? = null
    /**
     * Kept so cancelExport can stop a download that is in progress.
     */
    private var downloadConfig: DownloadConfig? = null

    init {
        // Creates the download folder up front so downloadFile has a target directory.
        FileManager.makeDirs(DOWNLOAD_DIR)
    }

    /**
     * Entry point. It maps the display names in ExportParam back to the ids of the matching filter
     * options.
     */
    fun handleExportQuestions(exportParam: ExportParam) {
        //从exportParam中取出需要的参数后，传递给exportWrongQuestionList
        val knowledgeGuid = exportParam.filterList
                .find { it.filterType?.type == FilterType.Type.KNOWLEDGE_POINT }?.lableTreeList
                ?.find { it.name == exportParam.knowledgeName }?.guid
        // Is null when NumUtil.getNumbers returns null, so no wrong-count filter is sent.
        val wrongTimes = NumUtil.getNumbers(exportParam.wrongTimes)?.toInt()
        // Ids containing "ALL" become null, so an "all" choice sends no platform filter. timeType
        // below follows the same rule.
        val platformId = exportParam.filterList
                .find { it.filterType?.type == FilterType.Type.FROM }?.data?.find {
                    it.name == exportParam.source
                }?.id?.takeIf { !it.contains("ALL") }
        val timeType = exportParam.filterList
                .find { it.filterType?.type == FilterType.Type.TIME }?.data?.find {
                    it.name == exportParam.time
                }?.id?.takeIf { !it.contains("ALL") }
        // A three-way flag: null means no filter. Any label that matches neither check falls
        // through to false.
        val mastered = when {
            //全部
            exportParam.masteredState.contains("全部") -> {
                null
            }
            //已掌握
            exportParam.masteredState.contains("已掌握") -> {
                true
            }
            //未掌握
            else -> { //传递false
                false
            }
        }
        exportWrongQuestionList(
                platformId,
                timeType,
                knowledgeGuid,
                mastered,
                wrongTimes,
                exportParam
        )
    }

    /**
     * @param platform 平台id，平台全部传递null
     * @param timeType 时间类型id，全部传递null
     * @param knowledge 知识点guid
     * @param mastered 导出已掌握题目
     * @param wrongTimes 这道题目已经做错了几次
     */
    private fun exportWrongQuestionList(
            platform: String? = null,
            timeType: String? = null,
            knowledge: String? = null,
            mastered: Boolean? = false,
            wrongTimes: Int? = null,
            exportParam: ExportParam
    ) {
        // The error handler shows a toast through message2LiveData. The text is blank for a 401
        // NetException, the server's notifyMessage for other NetExceptions, and the generic
        // message otherwise. It also posts a failure state.
        baseViewModel.launchUI(
                createExceptionHandler(
                        SchoolBook.exceptionFilterHandle,
                        LoggerFactory.getLogger(LoggerConfig.MODULE.append("normal"))
                ) { _, throwable ->
                    logger.error("exportWrongQuestionList error:" + LoggerConfig.getStackTraceString(throwable))
                    baseViewModel.message2LiveData.postValue(
                            false to if (throwable is NetException) {
                                if (throwable.errorCode == HttpStatus.UNAUTHORIZED.value()) {
                                    ""
                                } else {
                                    throwable.notifyMessage
                                }
                            } else {
                                EXPORT_ERROR_MESSAGE
                            }
                    )
                    loadingExportLiveData.postValue(FourTimes(1, false, EXPORT_ERROR_MESSAGE, exportParam))
                }
        ) {
            // Reads the study section saved under "grade" and falls back to "GZ" when nothing is
            // stored.
            val studySectionCode = SpUtils.instance.getString("grade", "GZ")
            val result = withContext(Dispatchers.IO) {
                mExerciseNetSource.exportList(
                        exportParam.exeBookQuestionType.type.typeName,
                        knowledge,
                        mastered,
                        platform,
                        exportParam.subjectCode,
                        studySectionCode,
                        timeType,
                        wrongTimes
                )
            }
            // Only an explicit false counts as failure. A null success carries on.
            if (result.success == false) {
                loadingExportLiveData.postValue(FourTimes(1, false, EXPORT_ERROR_MESSAGE, exportParam))
                return@launchUI
            }
            // The null status marks the export as in progress. The count is put into the waiting
            // text.
            loadingExportLiveData.postValue(
                    FourTimes(
                            result.questionNumber,
                            null,
                            "请耐心等候," + result.questionNumber + "道标准" + exportParam.exeBookQuestionType.name + "正在导出",
                            exportParam
                    )
            )
            // With zero or fewer questions the progress state stays posted and no polling starts.
            if (result.questionNumber <= 0) {
                return@launchUI
            }
            val questionNumber = result.questionNumber
            // If exportId is null, !! throws and the handler above posts a failure. The initial
            // delay of 0 makes the first poll run at once.
            startCountTimer(result.exportId!!, questionNumber, exportParam, 0L)
        }
    }

    /**
     * 定时轮询导出结果
     */
    private fun startCountTimer(
            exportId: String,
            questionNumber: Int,
            exportParam: ExportParam,
            initDelay: Long? = null
    ) {
        logger.info("startCountTimer exportId:$exportId questionNumber:$questionNumber")
        // The poll interval grows with the export size. For example, 120 questions fail the <=50
        // and <=100 checks and match <=200, giving 10000 ms.
        val repeat: Long = when {
            questionNumber <= 50 -> {
                //50道以内3秒
                EXPORT_3_STEP_TIME
            }
            questionNumber <= 100 -> {
                //50-100道5秒
                EXPORT_5_STEP_TIME
            }
            questionNumber <= 200 -> {
                //100-200道10秒
                EXPORT_10_STEP_TIME
            }
            else -> {
                EXPORT_20_STEP_TIME
            }
        }
        //未指定initDelay时，首次等待一个repeat
        val delay = initDelay ?: repeat
        // A daemon timer runs its block on its own thread and does not keep the process alive.
        countTimer = timer(
                name = "倒计时",
                daemon = true,
                initialDelay = delay,
                period = repeat
        ) {
            // Cancels itself on the first tick, so each Timer polls at most once. Further polls
            // come from syncExportQuestions scheduling a new timer.
            countTimer?.cancel()
            syncExportQuestions(exportId, questionNumber, exportParam)
        }
    }

    /**
     * Runs one poll. It either reports failure, schedules the next poll, or starts the download.
     */
    private fun syncExportQuestions(
            exportId: String,
            questionNumber: Int,
            exportParam: ExportParam
    ) {
        baseViewModel.launchUI(
                createExceptionHandler(
                        SchoolBook.exceptionFilterHandle,
                        LoggerFactory.getLogger(LoggerConfig.MODULE.append("normal"))
                ) { _, throwable ->
                    logger.error("syncExportQuestions error:" + LoggerConfig.getStackTraceString(throwable))
                    loadingExportLiveData.postValue(
                            FourTimes(
                                    questionNumber,
                                    false,
                                    EXPORT_ERROR_MESSAGE,
                                    exportParam
                            )
                    )
                }
        ) {
            val result = withContext(Dispatchers.IO) {
                mExerciseNetSource.syncExportQuestions(exportId)
            }
            // The failure state is posted with a count of 1, the same value the export-start
            // failure uses.
            if (result.success == false) {
                loadingExportLiveData.postValue(FourTimes(1, false, EXPORT_ERROR_MESSAGE, exportParam))
                return@launchUI
            }
            val exportUrl = result.exportUrl
            // A blank URL means the file is not ready yet. Passing no initDelay makes the next
            // poll wait one full interval.
            if (exportUrl.isNullOrBlank()) {
                startCountTimer(exportId, questionNumber, exportParam)
                return@launchUI
            }
            //已成功导出
            downloadConfig = DownloadConfig(SchoolBook.coroutinesRetrofit, object: DownloadListener {
                override fun onProgress(currentLength: Int) {
                }

                override fun onStart() {
                }

                override fun onSuccess(localPath: String) {
                    logger.info("syncExportQuestions downloadFile onSuccess:$localPath")
                    loadingExportLiveData.postValue(FourTimes(questionNumber, true, "已成功导出至download/galrizo", exportParam))
                }

                override fun onFailure(exception: Throwable) {
                    logger.error("syncExportQuestions downloadFile onFailure:" + LoggerConfig.getStackTraceString(exception))
                    loadingExportLiveData.postValue(FourTimes(questionNumber, false, EXPORT_ERROR_MESSAGE, exportParam))
                }
            })

            // The file extension comes from the URL, so the local file keeps the server's format.
            val suffix = FileUtils.parseSuffix(exportUrl)

            // The file name starts with "/" and is appended to DOWNLOAD_DIR.
            downloadConfig?.downloadFile(exportUrl, DOWNLOAD_DIR, "/${getDownloadFileName(exportParam.subjectName, exportParam.exeBookQuestionType)}.${suffix}")
        }
    }

    private fun getDownloadFileName(subjectName: String, exeBookQuestionType: ExeBookQuestionType): String {
        // The time is formatted to the minute, so two exports of the same subject and type in the
        // same minute get the same name.
        return TimeUtils.timeFormat(System.currentTimeMillis(), "yyyy年MM月dd日HH点mm分") + subjectName + exeBookQuestionType.name + "集"
    }

    /**
     * Stops any pending poll and any download in progress. A request already sent by launchUI is
     * not cancelled here.
     */
    fun cancelExport() {
        countTimer?.cancel()
        downloadConfig?.cancel()
    }
}
