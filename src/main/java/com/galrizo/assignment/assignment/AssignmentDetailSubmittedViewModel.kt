/*
 * Loads an already-submitted assignment for correction, saves and resubmits its answers, and
 * records sheet entry and leave events. initData must run first: it stores pageBean and builds
 * assignmentDetailsData, and saveData, submitData, removeEmptyPath and enterSheet all read those
 * afterwards. Loading reads the question data on the IO dispatcher, then fetches comments,
 * favorites, answers, additions and question states concurrently, and merges them into question
 * wrappers, answer wrappers and study-material data. The result is published through dataGather,
 * initFinished and canAnswer, while loading, messages and screen closing go through the host
 * BaseViewModel. A daemon Timer can call saveData repeatedly until closeAutoSave cancels it.
 */
package com.galrizo.assignment.assignment

import com.galrizo.api.response.AssignmentSource
import com.galrizo.api.response.AssignmentStemDTO
import com.galrizo.api.response.AssignmentTypicalReviewsDTO
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.AssignmentBaseViewModel
import com.galrizo.assignment.R
import com.galrizo.assignment.cache.AssignmentDetailsData
import com.galrizo.assignment.cache.AssignmentFactory
import com.galrizo.assignment.cache.FourTimes
import com.galrizo.assignment.database.entity.AnswerSourceBean
import com.galrizo.assignment.database.entity.AssignmentRemarkBean
import com.galrizo.assignment.databuriedpoint.DataBuriedPointRepository
import com.galrizo.assignment.databuriedpoint.DataBuriedPointSource
import com.galrizo.assignment.datasource.AnswerDataSource
import com.galrizo.assignment.datasource.AssignmentAdditionDataSource
import com.galrizo.assignment.datasource.AssignmentAnswerDataSource
import com.galrizo.assignment.datasource.AssignmentDetailDataSource
import com.galrizo.assignment.datasource.AssignmentQuestionStemDataSource
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.timer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Keeps its own single-shot events for load results and error dialogs, and forwards loading,
 * message and finish state to the passed-in BaseViewModel.
 */
class AssignmentDetailSubmittedViewModel constructor(
    val viewModel: BaseViewModel,
    private val dataBuriedPointSource: DataBuriedPointSource,
    private val assignmentQuestionStemDataSource: AssignmentQuestionStemDataSource,
    private val assignmentAnswerDataSource: AssignmentAnswerDataSource,
    private val assignmentAdditionDataSource: AssignmentAdditionDataSource,
    private val assignmentDetailDataSource: AssignmentDetailDataSource
) : AssignmentBaseViewModel(viewModel.getApplication()), AssignmentDetails {
    val logger: Logger = LoggerFactory.getLogger(LoggerConfig.ASSIGNMENT.logName)

    /**
     * Assigned in two places only: initData's success path and its error callback. Reading it
     * before either has run throws UninitializedPropertyAccessException.
     */
    lateinit var assignmentDetailsData: AssignmentDetailsData

    /**
     * Set at the start of initData. Later methods dereference it with !!, so calling them before
     * initData throws NullPointerException.
     */
    private var pageBean: ReceiveAssignmentDTO? = null

    private val errorDialogNotifyLiveEvent =
        com.galrizo.base.module.SingleLiveEvent<String>()

    private val dataGather = SingleLiveEvent<AssignmentDetailsData>()

    private val initFinished = SingleLiveEvent<Boolean>()

    private val canAnswer = SingleLiveEvent<Boolean>()

    override fun getErrorDialogNotifyLiveEvent() = errorDialogNotifyLiveEvent

    override fun getDataGather() = dataGather

    override fun initFinished() = initFinished

    override fun canAnswer() = canAnswer

    /**
     * Each call returns a fresh event that this class never sets.
     */
    override fun getTimeLimitDataLiveEvent(): SingleLiveEvent<Long> = SingleLiveEvent()

    override fun initData(pageBean: ReceiveAssignmentDTO) {
        logger.info("submittedViewModel initData pageBean:$pageBean")
        // The loading indicator is hidden by dismissLoading on success, or by posting
        // Triple(false, "", false) in the error callback.
        viewModel.setLoadingLiveData(true, R.string.loading_now_please_hold, false)
        this.pageBean = pageBean
        val receivedId = pageBean.receivedId.toString()
        // Self-created assignments are built from the assignment stem; all others are built from
        // the per-question list (see the branch below).
        val isSelfAssignment: Boolean = pageBean.source == AssignmentSource.SELF_CREATED
        // On failure it marks init as failed and closes the screen. It still publishes an empty
        // AssignmentDetailsData, so dataGather observers and later readers of the lateinit field
        // have a value.
        launchUI("${pageBean.classify.getName()}数据加载失败", { _, error, errorMsg ->
            logger.error("getQuestionData:\n ${LoggerConfig.getStackTraceString(error)}")
            initFinished().value = false
            viewModel.loadingLiveData.postValue(Triple(false, "", false))
            viewModel.messageLiveData.postValue(errorMsg)
            viewModel.finishLiveData.postValue(true)
            assignmentDetailsData = AssignmentDetailsData()
            dataGather.postValue(assignmentDetailsData)
        }) {
            // The question data is awaited before anything else because the answer, addition and
            // question-state requests below take it as input. The five async blocks after it run
            // in parallel.
            val assignmentData = withContext(Dispatchers.IO) {
                assignmentQuestionStemDataSource.getOrSyncAssignmentData(pageBean)
            }

            val commentQuestions = async {
                assignmentDetailDataSource.suspendGetCommentQuestionsRequested(receivedId)
            }
            val favoriteQuestions = async {
                assignmentDetailDataSource.suspendGetFavoriteList(receivedId)
            }
            val assignmentAnswer = async {
                assignmentAnswerDataSource.getOrSyncAssignmentAnswerData(assignmentData)
            }
            val assignmentAddition = async {
                assignmentAdditionDataSource.getOrSyncAssignmentAdditionData(assignmentData)
            }
            // Keeps only non-null, non-empty question ids. For example, ids ["a", null, "", "b"]
            // give ["a", "b"].
            val questionState = async {
                val qids = mutableListOf<String>()
                assignmentData.questionList?.forEach {
                    it.questionId.takeIf { questionId -> !questionId.isNullOrEmpty() }
                        ?.let { questionId -> qids.add(questionId) }
                }
                assignmentAdditionDataSource.getQuestionState(receivedId, qids)
            }

            // The results are awaited one after another, and any exception from these requests
            // goes to the launchUI error callback.
            val commentQuestionsLocal = commentQuestions.await()
            val favoriteQuestionsLocal = favoriteQuestions.await()
            val assignmentAnswerLocal = assignmentAnswer.await()
            val assignmentAdditionLocal = assignmentAddition.await()
            val questionStateLocal = questionState.await()


            // convert data to assignmentDetailBean
            val rawData = mutableListOf<AnswerSourceBean>()
            // rawData merges the answers with the first element of questionAdditionData. The
            // second element (the remarks) is passed separately to assemblyAnswerRemarkData and to
            // the question-wrapper conversion.
            assignmentAnswerLocal.questionAnswerList?.let { rawData.addAll(it) }
            rawData.addAll(assignmentAdditionLocal.questionAdditionData?.first ?: emptyList())
            val answerSource = AnswerDataSource.assemblyAnswerRemarkData(
                rawData,
                assignmentAdditionLocal.questionAdditionData?.second
            )

            logger.info("assignmentStem: ${assignmentData.assignmentStemBean}")
            logger.info("studyMaterial: ${assignmentData.studyMaterialList}")
            logger.info("studyMaterialAnswerList: ${assignmentAnswerLocal.studyMaterialAnswerList}")
            logger.info("studyMaterialPadAnswerList: ${assignmentAnswerLocal.studyMaterialPadAnswerList}")
            logger.info("questionList: ${assignmentData.questionList}")
            logger.info("answerSource: $answerSource")
            logger.info("assignmentStemAnswerList: ${assignmentAnswerLocal.assignmentStemAnswerList}")
            logger.info("questionStateData: $questionStateLocal")

            // For self-created work, stem answers and stem additions are combined into one remark
            // list for the stem. Otherwise the question list and the assembled answerSource are
            // used. Both branches pass 1 as the second argument.
            val beadWrapperList = if (isSelfAssignment) {
                val assignmentStemBean: AssignmentStemDTO? = assignmentData.assignmentStemBean
                val assignmentRemarkList = mutableListOf<AssignmentRemarkBean>().apply {
                    assignmentAnswerLocal.assignmentStemAnswerList?.let { addAll(it) }
                    assignmentAdditionLocal.assignmentStemAdditionList?.let { addAll(it) }
                }
                AssignmentFactory.convertAssignmentStemDTOBeadWrapper(
                    receivedId,
                    1,
                    assignmentStemBean,
                    assignmentRemarkList
                )
            } else {
                AssignmentFactory.convertAssignmentQuestionBeadWrapper(
                    receivedId,
                    1,
                    assignmentData.questionList,
                    answerSource,
                    null,
                    assignmentAdditionLocal.questionAdditionData?.second
                )
            }

            // Answer wrappers are built for both kinds of assignment, with an empty
            // AssignmentTypicalReviewsDTO. These wrappers are what submitData sends and
            // removeEmptyPath trims.
            val beanWrapperList = AssignmentFactory.convertAssignmentAnswerBeanWrapper(
                pageBean,
                1,
                assignmentData.questionList,
                answerSource,
                null,
                AssignmentTypicalReviewsDTO(),
                assignmentData.assignmentStemBean,
                commentQuestionsLocal,
                favoriteQuestionsLocal,
                questionStateLocal
            )

            // Bundles the pad and non-pad study-material answers and additions, in this argument
            // order.
            val fourTimes = FourTimes(
                assignmentAnswerLocal.studyMaterialPadAnswerList,
                assignmentAnswerLocal.studyMaterialAnswerList,
                assignmentAdditionLocal.studyMaterialPadAdditionList,
                assignmentAdditionLocal.studyMaterialAdditionList
            )

            val studyMaterialEntity = AssignmentFactory.studyMaterialHandler(fourTimes, true)
            // 加载成功
            viewModel.dismissLoading()

            // The study-material answer is kept only when the assignment has study material or a
            // description. In that case the explanation is hidden and teacher remarks are cleared;
            // otherwise materialAnswerData is null.
            var haveCreateStudyMaterialSuccess = false
            val hasStudyMaterial = !assignmentData.studyMaterialList.isNullOrEmpty()
            val hasDescription = !pageBean.description.isNullOrEmpty()
            if (hasStudyMaterial || hasDescription) {
                haveCreateStudyMaterialSuccess = true
                studyMaterialEntity.showExplain = false
                studyMaterialEntity.teacherRemark = arrayListOf()
            }
            assignmentDetailsData = AssignmentDetailsData(
                questionData = beadWrapperList,
                answerData = beanWrapperList,
                materialData = assignmentData.studyMaterialList ?: emptyList(),
                materialAnswerData = if (haveCreateStudyMaterialSuccess) studyMaterialEntity else null,
                materialsReview = mutableListOf(),
                draftPaperDataMap = AssignmentDetailProxyViewModel.convertDraftList2Map(assignmentAnswerLocal.draftPaperDataList)
            )
            // The values are set directly rather than posted, so the order holds: data first, then
            // the entry event, then initFinished and canAnswer become true.
            dataGather.value = assignmentDetailsData
            enterSheet()
            initFinished().value = true
            canAnswer().value = true
        }
    }

    override fun initTimeLimit(pageBean: ReceiveAssignmentDTO) {

    }

    /**
     * Persists assignmentDetailsData. Only when isGoBack is set and the save returned true does it
     * record the leave event and set finishLiveData to true; every other outcome sets it to false.
     */
    override fun saveData(isAutoSave: Boolean, isGoBack: Boolean) {
        val assignmentName = pageBean!!.classify.getName()
        val receivedId = pageBean!!.receivedId
        logger.info(
            "saveData 保存$assignmentName isAutoSave:$isAutoSave，开始保存作答数据：$receivedId"
        )
        launchUI("${assignmentName}数据保存失败", { _, error, _ ->
            logger.error("保存数据失败：${error.message}", error)
            viewModel.dismissLoading()
            viewModel.finishLiveData.value = false
        }) {
            // A false return is not an exception: it is logged as a failure and leads to
            // finishLiveData false without reaching the error callback.
            val saved = assignmentDetailDataSource.suspendSaveAnswers(
                pageBean!!, assignmentDetailsData
            )
            val desc = "保存数据${if (saved) "成功" else "失败"}"
            logger.info(desc)
            viewModel.dismissLoading()
            val finished = isGoBack && saved
            if (finished) {
                finiAssignment()
            }
            viewModel.finishLiveData.value = finished
        }
    }

    /**
     * The steps run in order: trim empty pages, record the leave event, save locally, then submit
     * the bean of every answer wrapper, using pageBean's submit state and classify codes along
     * with the port.
     */
    override fun submitData(port: Int, isAutoSubmit: Boolean) {
        val assignmentName = pageBean!!.classify.getName()
        val message = "正在提交${assignmentName}订正数据,请稍后"
        viewModel.setLoadingLiveData(true, message, false)
        val receivedId = pageBean!!.receivedId
        logger.info("$message receivedId：$receivedId")
        // On failure it shows the error message in the dialog and records the entry event again,
        // because the leave event may already have been recorded.
        launchUI("网络异常，内容已保存至本地", { _, error, errorMsg ->
            logger.error("提交数据失败：${error.message}", error)
            enterSheet()
            viewModel.dismissLoading()
            errorDialogNotifyLiveEvent.value = errorMsg
            viewModel.finishLiveData.value = false
        }) {
            removeEmptyPath()
            val finiSuccess = finiAssignmentObservable()
            val saveSuccess = assignmentDetailDataSource.suspendSaveAnswers(
                pageBean!!, assignmentDetailsData
            )
            // Turns either false result into an exception, so the error callback handles it and
            // nothing is submitted.
            if (!finiSuccess || !saveSuccess) {
                throw RuntimeException("保存数据出错")
            }
            logger.info("保存数据成功，开始提交数据：$receivedId")
            val success = assignmentDetailDataSource.submitRevisedNotes(
                pageBean!!.receivedId.toString(),
                pageBean!!.submitState.code,
                pageBean!!.classify.code,
                port,
                assignmentDetailsData.answerData.asSequence().map {
                    it.bean
                }.toList()
            )
            logger.info("提交数据${if (success) "成功" else "失败"}")
            viewModel.dismissLoading()
            // On success it deletes the audio for receivedId, shows the success message and closes
            // the screen. On a false result it shows an error dialog, records the entry event
            // again and keeps the screen open.
            if (success) {
                deleteAudio(receivedId)
                viewModel.message2LiveData.value = Pair(true, "${assignmentName}数据提交成功")
                viewModel.finishLiveData.value = success
            } else {
                errorDialogNotifyLiveEvent.value = "${assignmentName}数据提交失败"
                enterSheet()
            }
        }

    }

    override fun getDoExerciseNum(): Pair<Int, String> {
        throw RuntimeException("Not yet implemented")
    }

    override fun getCountTimerLiveData(): SingleLiveEvent<Long> = SingleLiveEvent()

    override fun startCountTimerObservable(count: Long) {
        throw RuntimeException("Not yet implemented")
    }

    override fun stopCountTimerObservable() {
        throw RuntimeException("Not yet implemented")
    }

    /**
     * Records an "entry_sheet" event with the current time, the receivedId and no extra fields. It
     * is called after a successful load and after a failed submission.
     */
    fun enterSheet() {
        DataBuriedPointRepository.getInstance().collect(
            "entry_sheet",
            System.currentTimeMillis(),
            pageBean!!.receivedId.toString(),
            linkedMapOf()
        )
    }

    /**
     * 离开作业
     */
    suspend fun finiAssignmentObservable() = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher, and its return value is the success flag checked by
        // submitData and logged by finiAssignment.
        dataBuriedPointSource.collectObservable(
            "leave_sheet",
            System.currentTimeMillis(),
            pageBean!!.receivedId.toString(),
            linkedMapOf()
        )
    }

    /**
     * Records the leave event without waiting for it. A failure is only logged and does not change
     * any live data.
     */
    private fun finiAssignment() {
        val name = pageBean!!.classify.name
        launchUI("", { _, throwable, _ ->
            logger.info("离开$name,fail:${LoggerConfig.getStackTraceString(throwable)}")
        }) {
            val success = finiAssignmentObservable()
            logger.info("离开$name,success:$success")
        }
    }

    /**
     * Held so that closeAutoSave can cancel the auto-save schedule.
     */
    private var timer: Timer? = null

    override fun doAutoSave(step: Long) {
        // The Timer runs on a daemon thread. Its first run is after step milliseconds, then every
        // step milliseconds, each calling saveData with isGoBack left at its default.
        timer = Timer("定时保存任务", true).apply {
            schedule(object : TimerTask() {
                override fun run() {
                    logger.info("定时保存任务-start")
                    saveData(isAutoSave = true)
                }
            }, step, step)
        }
    }

    override fun closeAutoSave() {
        // Stops future runs. It does nothing if doAutoSave was never called.
        timer?.cancel()
    }

    override fun removeEmptyPath() {
        assignmentDetailsData.answerData.forEach {
            // True only when the wrapper has at least one page and the path returned by
            // getPathFirstNoCreate is empty according to pathIsEmpty.
            val isEmpty = !it.getAllPage().isEmpty() && it.pathIsEmpty(it.getPathFirstNoCreate())
            // Pages are cleared only for padVersion 1 when a question state exists and it has no
            // answer-region additions. A null state leaves the pages in place.
            if (it.padVersion == 1 && isEmpty) {
                it.questionState?.let { state ->
                    if (!state.hasAnswerRegionAdditions) {
                        it.getAllPage().clear()
                    }
                }
            }
        }
    }
}
