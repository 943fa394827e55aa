/*
 * Loads the data for answering one assignment, tracks the remaining answer time, and saves or
 * submits the answers. `initData` fetches the question stem first and then, in parallel, comments,
 * favourites, stored answers and review questions. It merges them into one `AssignmentDetailsData`
 * and publishes it through `SingleLiveEvent`s. `saveData`, `submitData`, `removeEmptyPath`,
 * `getDoExerciseNum` and the entry and leave tracking events all read `pageBean` or
 * `assignmentDetailsData`, so they may run only after `initData` has set them. Two daemon `Timer`s
 * run beside this: one counts `limitTime` down by one second per tick, and the other calls
 * `saveData` repeatedly; both share `limitTime` with save and submit.
 */
package com.galrizo.assignment.assignment

import com.galrizo.api.enums.AssignmentComponent
import com.galrizo.api.response.AssignmentSource
import com.galrizo.api.response.AssignmentTypicalReviewsDTO
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.AssignmentBaseViewModel
import com.galrizo.assignment.R
import com.galrizo.assignment.assignmentdetail.SubmittedEvent
import com.galrizo.assignment.cache.AssignmentDetailsData
import com.galrizo.assignment.cache.AssignmentFactory
import com.galrizo.assignment.cache.FourTimes
import com.galrizo.assignment.databuriedpoint.DataBuriedPointRepository
import com.galrizo.assignment.databuriedpoint.DataBuriedPointSource
import com.galrizo.assignment.datasource.AssignmentAnswerDataSource
import com.galrizo.assignment.datasource.AssignmentDetailDataSource
import com.galrizo.assignment.datasource.AssignmentQuestionStemDataSource
import com.galrizo.assignment.discrete.DiscreteManager
import com.galrizo.assignment.materials.MaterialsFeedbackEntity
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.timer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * 说明：作答
 */
class AssignmentDetailAnswerViewModel(
    private val viewModel: BaseViewModel,
    private val dataBuriedPointSource: DataBuriedPointSource,
    private val assignmentQuestionStemDataSource: AssignmentQuestionStemDataSource,
    private val assignmentAnswerDataSource: AssignmentAnswerDataSource,
    private val assignmentDetailDataSource: AssignmentDetailDataSource,
) : AssignmentBaseViewModel(viewModel.getApplication()), AssignmentDetails {

    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.ASSIGNMENT.logName)

    /**
     * Set only inside `initData`, in both the success and the failure branch; reading it before
     * then throws `UninitializedPropertyAccessException`.
     */
    private lateinit var assignmentDetailsData: AssignmentDetailsData

    /**
     * Every later use reads this with `!!`, so it must be assigned by `initData` first.
     */
    private var pageBean: ReceiveAssignmentDTO? = null
    /**
     * Remaining answer time in seconds. It is written by `startCountTimerObservable` and its timer
     * thread, and read through `getLimitTime` when saving or submitting. The starting value of 0
     * tells `initTimeLimit` that no local countdown is running yet.
     */
    private var limitTime: Long? = 0

    /**
     * Fed with `postValue` because the countdown ticks run on the `Timer` thread rather than the
     * main thread.
     */
    private val countTimerLiveData = SingleLiveEvent<Long>()
    private val timeLimitDataLiveEvent = SingleLiveEvent<Long>()
    private val errorDialogNotifyLiveEvent = SingleLiveEvent<String>()
    private val dataGather = SingleLiveEvent<AssignmentDetailsData>()
    private val initFinished = SingleLiveEvent<Boolean>()
    private val canAnswer = SingleLiveEvent<Boolean>()

    override fun initFinished() = initFinished
    override fun getDataGather() = dataGather

    override fun getErrorDialogNotifyLiveEvent() = errorDialogNotifyLiveEvent
    override fun canAnswer() = canAnswer
    override fun getCountTimerLiveData() = countTimerLiveData
    override fun getTimeLimitDataLiveEvent() = timeLimitDataLiveEvent

    /**
     * Shows a loading state and loads everything inside `launchUI`. It publishes the result to
     * `dataGather`, records an entry event, and only then sets `initFinished` to true.
     */
    override fun initData(pageBean: ReceiveAssignmentDTO) {
        logger.info("answerViewModel initData pageBean:$pageBean")
        viewModel.setLoadingLiveData(true, viewModel.getResString(R.string.loading_now_please_hold), false)
        this.pageBean = pageBean
        val assignmentId = pageBean.receivedId.toString()
        // Self-created assignments build their answer list from the single stem bean; all other
        // sources build it from the question list.
        val isAnswerCard = AssignmentSource.SELF_CREATED == pageBean.source
        val dto = pageBean

        // On any failure, the handler posts the message it receives, asks the page to finish, and
        // still publishes an empty `AssignmentDetailsData`. That way observers get a value and the
        // `lateinit` field is initialised.
        launchUI("${pageBean.classify.getName()}数据加载失败", { _, e, msg ->
            logger.error("initData:\n " + LoggerConfig.getStackTraceString(e))
            initFinished.value = false
            viewModel.dismissLoading()

            viewModel.messageLiveData.postValue(msg)
            viewModel.finishLiveData.postValue(true)
            assignmentDetailsData = AssignmentDetailsData()
            dataGather.postValue(assignmentDetailsData)
        }) {
            // This fetch has to finish first, because the answer lookup below takes its result as
            // input.
            val assignmentSheetWrapper = withContext(Dispatchers.IO) {
                assignmentQuestionStemDataSource.getOrSyncAssignmentData(dto)
            }

            // ---- 异步执行评论、点赞 ---- QuestionsRequested
            val getCommentQuestions = async { assignmentDetailDataSource.suspendGetCommentQuestionsRequested(assignmentId) }
            // Each `async` starts immediately, so these four lookups overlap; an exception in any
            // of them surfaces at its `await` and reaches the error handler.
            val getFavoriteList = async { assignmentDetailDataSource.suspendGetFavoriteList(assignmentId) }

            val assignmentStemAnswerWrapper =
                async { assignmentAnswerDataSource.getOrSyncAssignmentAnswerData(assignmentSheetWrapper) }

            // ---- 获取讲评问题模块
            val getCalculateExplanation = async {
                calculateExplanation(pageBean)
            }

            // All four results are awaited before building anything, because the converters below
            // need every one of them.
            val commentQuestions = getCommentQuestions.await()
            val favoriteList = getFavoriteList.await()
            val answerWrapper = assignmentStemAnswerWrapper.await()
            val assignmentTypicalReviewsDTO = getCalculateExplanation.await()

            logger.info("assignmentStem: ${assignmentSheetWrapper.assignmentStemBean}")
            logger.info("studyMaterial: ${assignmentSheetWrapper.studyMaterialList}")
            logger.info("studyMaterialPadAnswerList: ${answerWrapper.studyMaterialPadAnswerList}")
            logger.info("studyMaterialAnswerList: ${answerWrapper.studyMaterialAnswerList}")
            logger.info("questionList: ${assignmentSheetWrapper.questionList}")
            logger.info("answerSource: ${answerWrapper.questionAnswerList}")
            logger.info("assignmentRemarkList: ${answerWrapper.assignmentStemAnswerList}")
            logger.info("assignmentTypicalReviewsDTO: $assignmentTypicalReviewsDTO")

            val answerData = if (isAnswerCard) {
                AssignmentFactory.convertAssignmentStemDTOBeadWrapper(
                    assignmentId,
                    2,
                    assignmentSheetWrapper.assignmentStemBean!!,
                    answerWrapper.assignmentStemAnswerList,
                )
            } else {
                AssignmentFactory.convertAssignmentQuestionBeadWrapper(
                    assignmentId,
                    2,
                    assignmentSheetWrapper.questionList,
                    answerWrapper.questionAnswerList,
                )
            }

            val questionData = AssignmentFactory.convertAssignmentAnswerBeanWrapper(
                dto,
                2,
                assignmentSheetWrapper.questionList,
                answerWrapper.questionAnswerList!!,
                null,
                assignmentTypicalReviewsDTO!!,
                assignmentSheetWrapper.assignmentStemBean,
                commentQuestions,
                favoriteList,
            )


            // Only the pad answers and normal answers for study materials go into `FourTimes`; the
            // remark and material lists are passed empty.
            val fourTimes = FourTimes(
                answerWrapper.studyMaterialPadAnswerList,
                answerWrapper.studyMaterialAnswerList,
                emptyList<com.galrizo.assignment.database.entity.AssignmentRemarkBean>(),
                emptyList<com.galrizo.assignment.database.entity.AssignmentStudyMaterialBean>(),
            )
            val materialsFeedbackEntity = AssignmentFactory.studyMaterialHandler(fourTimes, false)

            viewModel.dismissLoading()

            // Feedback is left out entirely when there are neither study materials nor a
            // description. Otherwise it is shown without the explanation and with an emptied
            // teacher-remark list.
            val materialsFeedback: MaterialsFeedbackEntity? =
                if (assignmentSheetWrapper.studyMaterialList.isNullOrEmpty() && pageBean.description.isNullOrEmpty()) {
                    null
                } else {
                    materialsFeedbackEntity.apply {
                        showExplain = false
                        teacherRemark = arrayListOf()
                    }
                }

            // The draft-paper list is turned into a map here, so the stored data holds drafts
            // keyed rather than as a list.
            assignmentDetailsData = AssignmentDetailsData(
                answerData,
                questionData,
                assignmentSheetWrapper.studyMaterialList ?: emptyList(),
                materialsFeedback,
                mutableListOf(),
                AssignmentDetailProxyViewModel.convertDraftList2Map(answerWrapper.draftPaperDataList)
            )
            // Uses `.value` (a synchronous set), so `dataGather` already holds the data by the
            // time observers see `initFinished` become true.
            dataGather.value = assignmentDetailsData
            enterSheet()
            initFinished.value = true
        }
    }

    /**
     * 获取讲评问题
     */
    private suspend fun calculateExplanation(
        pageBean: ReceiveAssignmentDTO
    ): AssignmentTypicalReviewsDTO? {
        // Review questions are fetched only for an exam that has been checked, is not yet opened,
        // and whose answer end time has passed; every other case returns an empty DTO. For
        // example, an end time one minute in the future makes `takeIf` yield null, so the result
        // is empty.
        if (!pageBean.classify.isExam || !pageBean.checkState.isChecked) {
            return AssignmentTypicalReviewsDTO()
        }
        val isOpened = withContext(Dispatchers.IO) {
            assignmentDetailDataSource.isOpened(pageBean.receivedId.toString(), pageBean.answerTime?.end)
        }
        if (isOpened) {
            return AssignmentTypicalReviewsDTO()
        }
        val end = pageBean.answerTime?.end?.takeIf { it < System.currentTimeMillis() }
            ?: return AssignmentTypicalReviewsDTO()

        // Asks for the typical-review content only when the assignment's components include
        // `DESCRIPTION`.
        val typicalValue = pageBean.components.contains(AssignmentComponent.DESCRIPTION)
        return assignmentDetailDataSource.suspendGetReviewQuestions(
            pageBean.publishId.toString(),
            typicalValue
        )
    }

    /**
     * Works out the starting countdown value. It gives up when `limitTime` is null, and also when
     * the limit is not positive while `submitState.code` is 1. For a state other than 1, it
     * continues even with a limit of 0.
     */
    override fun initTimeLimit(pageBean: ReceiveAssignmentDTO) {
        val isFilling = pageBean.submitState.code == 1
        val limit = pageBean.limitTime?.toInt() ?: return
        val isEnableCount = limit > 0 || !isFilling
        if (!isEnableCount) return

        launchUI("", { _, e, _ ->
            logger.error("initTimeLimit:\n " + LoggerConfig.getStackTraceString(e))
        }) {
            val timeLimitBean = withContext(Dispatchers.IO) {
                assignmentDetailDataSource.queryTimeLimit(pageBean.receivedId!!.toString())
            }
            // 如果本地的倒计时已经开始
            val localLimitTime: Long? = limitTime?.takeIf { it > 0 }
            if (localLimitTime != null) {
                timeLimitDataLiveEvent.value = localLimitTime
                return@launchUI
            }
            // 已保存的剩余时间有效时使用，否则按作业限时（分钟）计算
            if (timeLimitBean?.limitTime == null || timeLimitBean.limitTime == -1L) {
                timeLimitDataLiveEvent.value = limit.toLong() * 60
            } else {
                timeLimitDataLiveEvent.value = timeLimitBean.limitTime!!
            }
        }
    }

    /**
     * Reads the answers loaded by `initData`, so it must not be called before loading finishes.
     */
    override fun getDoExerciseNum(): Pair<Int, String> {
        return AssignmentFactory.getDoExerciseNum(assignmentDetailsData.answerData)
    }

    /**
     * Saves the answers locally together with the remaining seconds. `isAutoSave` only affects
     * logging. `finishLiveData` receives true only when `isGoBack` is set and the save succeeded;
     * only in that case is a leave event recorded.
     */
    override fun saveData(isAutoSave: Boolean, isGoBack: Boolean) {
        val dto = pageBean!!
        val assignmentId = dto.receivedId
        val classifyName = dto.classify.getName()
        logger.info("saveData 保存${classifyName} isAutoSave:$isAutoSave，开始保存作答数据：$assignmentId")
        launchUI("${classifyName}数据保存失败", { _, e, _ ->
            logger.error("保存数据失败：" + e.message, e)
            viewModel.dismissLoading()
            viewModel.finishLiveData.setValue(false)
        }) {
            val isSuccess = assignmentDetailDataSource.suspendSaveAnswers(
                pageBean!!, assignmentDetailsData, getLimitTime()
            )
            logger.info("保存数据" + if (isSuccess) "成功" else "失败")
            viewModel.dismissLoading()
            if (isGoBack && isSuccess) {
                finiAssignment()
            }
            viewModel.finishLiveData.setValue(isGoBack && isSuccess)
        }
    }

    /**
     * Records a `leave_sheet` event with empty parameters on the IO dispatcher and returns whether
     * the collection succeeded.
     */
    private suspend fun finiAssignmentObservable(): Boolean {
        return withContext(Dispatchers.IO) {
            val currentTimeMillis = System.currentTimeMillis()
            val dto = pageBean!!
            val assignmentId = dto.receivedId
            val params = LinkedHashMap<String, String>()
            dataBuriedPointSource.collectObservable(
                "leave_sheet", currentTimeMillis, assignmentId.toString(), params
            )
        }
    }

    /**
     * Fire-and-forget wrapper around the leave event: its result and any failure are only logged.
     */
    private fun finiAssignment() {
        val classifyName = pageBean!!.classify.name
        launchUI("", { _, e, _ ->
            logger.info("保存离开${classifyName}埋点,fail:" + LoggerConfig.getStackTraceString(e))
        }) {
            val isSuccess = finiAssignmentObservable()
            logger.info("保存离开${classifyName}埋点,success:$isSuccess")
        }
    }

    /**
     * Auto-save is stopped first so the timer cannot save while submitting. `canAnswer` becomes
     * false for an automatic, time-out submission and true for a manual one.
     */
    override fun submitData(port: Int, isAutoSubmit: Boolean) {
        closeAutoSave()
        canAnswer.value = !isAutoSubmit
        val dto = pageBean!!
        val classifyName = dto.classify.getName()
        val assignmentId = dto.receivedId
        logger.info("submitData 提交${classifyName} port:$port isAutoSubmit:$isAutoSubmit，开始保存作答数据：$assignmentId")
        viewModel.setLoadingLiveData(
            true, if (isAutoSubmit) {
                "答题时间已结束，正在提交$classifyName···"
            } else {
                "正在提交${classifyName},请稍后"
            }, false
        )
        DiscreteManager.getInstance().cancelDiscreteAsync()
        // If anything below throws, the handler restarts auto-save, records a new entry event, and
        // shows the message it receives in the error dialog, leaving the page open.
        launchUI("网络异常，内容已保存至本地", { _, e, msg ->
            logger.error("提交${classifyName}数据失败：" + e.message, e)
            doAutoSave()
            enterSheet()
            viewModel.dismissLoading()
            errorDialogNotifyLiveEvent.value = msg
            viewModel.finishLiveData.setValue(false)
        }) {
            // Blank handwriting pages are dropped before the save, so the stored and submitted
            // data match.
            removeEmptyPath()
            val observableResp = finiAssignmentObservable()
            val isSuccess = assignmentDetailDataSource.suspendSaveAnswers(
                pageBean!!, assignmentDetailsData, getLimitTime()
            )

            // A failed leave event or a failed local save is turned into an exception, which
            // routes to the handler above instead of submitting.
            if (!observableResp || !isSuccess) {
                throw RuntimeException("保存数据出错")
            }
            logger.info("保存${classifyName}数据成功，开始提交数据：$assignmentId")

            // Only each answer's `bean` is sent to the server.
            val answerBeanList = assignmentDetailsData.answerData.map {
                it.bean
            }

            val observableIsSuccess =
                assignmentDetailDataSource.submitAnswer(
                    pageBean!!.receivedId.toString(),
                    pageBean!!.submitState.code,
                    pageBean!!.classify.code,
                    port,
                    pageBean!!.limitTime,
                    answerBeanList,
                )
            logger.info("提交${classifyName}数据" + if (observableIsSuccess) "成功" else "失败")
            viewModel.dismissLoading()
            // On success, recorded audio for this assignment is deleted, the page finishes, and a
            // `SubmittedEvent` is posted on the default `EventBus`. On failure, the state falls
            // back to the same resumed state as an exception.
            if (observableIsSuccess) {
                deleteAudio(assignmentId)
                viewModel.message2LiveData.setValue(Pair(true, "${classifyName}数据提交成功"))
                viewModel.finishLiveData.setValue(observableIsSuccess)

                EventBus.getDefault().post(SubmittedEvent(pageBean!!))
            } else {
                doAutoSave()
                enterSheet()
                errorDialogNotifyLiveEvent.value = "${classifyName}数据提交失败"
            }
        }
    }

    /**
     * For answers with `padVersion` 1 that have pages but whose first path, fetched without
     * creating one, is reported empty, all pages are cleared. Other pad versions are left
     * untouched.
     */
    override fun removeEmptyPath() {
        assignmentDetailsData.answerData.forEach {
            val isPathEmpty = it.getAllPage().isNotEmpty()
                    && it.pathIsEmpty(it.getPathFirstNoCreate())

            if (it.padVersion == 1 && isPathEmpty) {
                it.getAllPage().clear()
            }
        }
    }

    /**
     * Records an `entry_sheet` event through the singleton repository; it is called after a
     * successful load and again whenever submission fails.
     */
    private fun enterSheet() {
        DataBuriedPointRepository.getInstance().collect(
            "entry_sheet",
            System.currentTimeMillis(),
            pageBean!!.receivedId.toString(),
            LinkedHashMap(),
        )
    }


    /**
     * Timer for the countdown; `timer` below is the separate auto-save timer.
     */
    private var countTimer: Timer? = null
    private var timer: Timer? = null

    /**
     * Stores `count` as the remaining seconds. A non-positive `count` posts 0 and starts no timer.
     * Otherwise a daemon timer ticks every second after a one-second delay: with `count` 3 the
     * ticks post 2, 1, then 0, and the 0 tick also cancels the timer.
     */
    override fun startCountTimerObservable(count: Long) {
        logger.info("startCountTimerObservable-start:$count")
        limitTime = count
        if (count <= 0) {
            countTimerLiveData.postValue(0)
            logger.info("startCountTimerObservable-倒计时时间异常 count:$count")
            return
        }
        // 初始延时 1000，间隔 1000 执行发射数据
        countTimer = Timer("倒计时", true).also {
            it.schedule(object : TimerTask() {
                override fun run() {
                    // `1000L / 1000` is 1, so each tick removes one second. Because `getLimitTime`
                    // floors at 0, a tick that runs after the count has reached 0 computes -1: it
                    // stops the timer and posts nothing.
                    val value: Long = getLimitTime() - (1000L / 1000)
                    logger.info("startCountTimerObservable-timer:$value")
                    if (value <= 0) {
                        stopCountTimerObservable()
                    }
                    if (value >= 0) {
                        limitTime = Math.max(value, 0)
                        countTimerLiveData.postValue(limitTime)
                    }
                }
            }, 1000, 1000)
        }
    }

    override fun stopCountTimerObservable() {
        countTimer?.cancel()
        countTimer = null
    }

    /**
     * Maps null or non-positive values to 0, so saving and submitting never send a negative
     * remaining time.
     */
    private fun getLimitTime(): Long {
        return limitTime.takeIf { it != null && it > 0 } ?: 0
    }

    /**
     * Starts a daemon timer that calls `saveData(true)` on the timer thread, first after `step` ms
     * and then every `step` ms. Each call creates a new `Timer` and replaces the reference to the
     * previous one.
     */
    override fun doAutoSave(step: Long) {
        timer = Timer("定时保存任务", true).also {
            it.schedule(object : TimerTask() {
                override fun run() {
                    logger.info("定时保存任务-start")
                    saveData(true)
                }
            }, step, step)
        }
    }

    /**
     * Only cancels the timer; the field keeps the cancelled instance until `doAutoSave` replaces
     * it.
     */
    override fun closeAutoSave() {
        timer?.cancel()
    }

}
