/*
 * Loads and assembles everything a detail screen needs for one received assignment, and saves and
 * submits the learner's answers from it. initData fetches the question stems first. It then
 * fetches comments, favorites, review data, answers, additions, marking results and question
 * states concurrently, merges them through AssignmentFactory into one AssignmentDetailsData, and
 * publishes it on dataGather. saveData, submitData, removeEmptyPath and the auto-save timer all
 * work on that stored data and on the stored pageBean, so initData has to run first. Entry and
 * leave events are recorded through the buried-point sources around loading, leaving and
 * submitting.
 */
package com.galrizo.assignment.assignment

import com.galrizo.api.enums.AssignmentComponent
import com.galrizo.api.response.AssignmentSource
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.api.response.StudyMaterialReviewResponse
import com.galrizo.assignment.AssignmentBaseViewModel
import com.galrizo.assignment.R
import com.galrizo.assignment.cache.AssignmentDetailsData
import com.galrizo.assignment.cache.AssignmentFactory
import com.galrizo.assignment.cache.FourTimes
import com.galrizo.assignment.database.entity.AnswerSourceBean
import com.galrizo.assignment.database.entity.AssignmentRemarkBean
import com.galrizo.assignment.database.entity.QuestionMarkResultBean
import com.galrizo.assignment.database.entity.RemarkSourceBean
import com.galrizo.assignment.databuriedpoint.DataBuriedPointRepository
import com.galrizo.assignment.databuriedpoint.DataBuriedPointSource
import com.galrizo.assignment.datasource.AnswerDataSource
import com.galrizo.assignment.datasource.AssignmentAdditionDataSource
import com.galrizo.assignment.datasource.AssignmentAnswerDataSource
import com.galrizo.assignment.datasource.AssignmentDetailDataSource
import com.galrizo.assignment.datasource.AssignmentPerusalDataSource
import com.galrizo.assignment.datasource.AssignmentQuestionStemDataSource
import com.galrizo.assignment.materials.MaterialsFeedbackEntity
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent

import java.util.LinkedHashMap
import java.util.Timer

import kotlin.concurrent.timerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

import org.slf4j.LoggerFactory

/**
 * Implements AssignmentDetails by delegating loading, dismissal and finish signals to the wrapped
 * BaseViewModel, while keeping its own one-shot events for data, init state and error dialogs.
 */
class AssignmentDetailCheckedViewModel(
        internal val viewModel: BaseViewModel,
        private val dataBuriedPointSource: DataBuriedPointSource,
        internal val assignmentQuestionStemDataSource: AssignmentQuestionStemDataSource,
        internal val assignmentAnswerDataSource: AssignmentAnswerDataSource,
        internal val assignmentAdditionDataSource: AssignmentAdditionDataSource,
        internal val assignmentPerusalDataSource: AssignmentPerusalDataSource,
        internal val assignmentDetailDataSource: AssignmentDetailDataSource
) : AssignmentBaseViewModel(viewModel.getApplication()), AssignmentDetails {
    /**
     * Set once in initData, on success or failure, and read by save, submit and removeEmptyPath.
     * Any of those run before initData throws an uninitialized-property error.
     */
    internal lateinit var assignmentDetailsData: AssignmentDetailsData

    /**
     * Kept from initData. Later methods dereference it with !!, so they throw if called before
     * initData.
     */
    private var pageBean: ReceiveAssignmentDTO? = null

    /**
     * Holds the auto-save timer created by doAutoSave, so that closeAutoSave can cancel it.
     */
    private var timer: Timer? = null

    private val logger = LoggerFactory.getLogger(LoggerConfig.ASSIGNMENT.logName)

    /**
     * Only submitData passes this to suspendSaveAnswers. saveData calls the overload without a
     * time value.
     */
    private var limitTime:Long? = 0

    private val errorDialogNotifyLiveEvent = SingleLiveEvent<String>()

    override fun getErrorDialogNotifyLiveEvent() = errorDialogNotifyLiveEvent

    private val dataGather = SingleLiveEvent<AssignmentDetailsData>()

    override fun getDataGather() = dataGather

    internal val initFinished = SingleLiveEvent<Boolean>()

    override fun initFinished() = initFinished

    internal val canAnswer = SingleLiveEvent<Boolean>()

    override fun canAnswer() = canAnswer

    override fun getTimeLimitDataLiveEvent(): SingleLiveEvent<Long> {
        return SingleLiveEvent<Long>()
    }

    /**
     * Shows a loading state, then builds AssignmentDetailsData inside launchUI. On success it
     * publishes dataGather, records entry and sets initFinished and canAnswer to true. On failure
     * it publishes an empty data object and asks the screen to finish.
     */
    override fun initData(pageBean: ReceiveAssignmentDTO) {
        logger.info("checkedViewModel initData pageBean:$pageBean")

        viewModel.setLoadingLiveData(true, R.string.loading_now_please_hold, false)

        this.pageBean = pageBean

        val receivedId = pageBean.receivedId.toString()
        val publishId = pageBean.publishId.toString()
        // Decides further down whether the header wrapper is built from stem-level remarks or from
        // question-level data.
        val isSelfCreatedAssignment = pageBean.source == AssignmentSource.SELF_CREATED
        // Passed to the review request so that review data is fetched according to whether a
        // description component is present.
        val hasTeacherRemark=pageBean.components.contains(AssignmentComponent.DESCRIPTION)
        // The first argument is the failure text. The handler fills assignmentDetailsData with an
        // empty object so that later reads of the lateinit field do not throw, and it finishes the
        // screen.
        launchUI("${pageBean.classify.getName()}数据加载失败", { _, throwable, showToast ->
            logger.error("checkedViewModel initData error:\n ${LoggerConfig.getStackTraceString(throwable)}")
            initFinished.value = false
            viewModel.dismissLoading()
            viewModel.messageLiveData.postValue(showToast)
            viewModel.finishLiveData.postValue(true)
            assignmentDetailsData = AssignmentDetailsData()
            dataGather.postValue(assignmentDetailsData)
        }, {
            // Awaited before anything else, because the answer, addition, marking and
            // question-status requests all take the stem result as input. Only the remaining
            // requests run concurrently.
            val iQuestionStemDeferred = withContext(Dispatchers.IO) { assignmentQuestionStemDataSource.getOrSyncAssignmentData(pageBean) }
            //获取基础数据（标注、收藏、复习批注等）
            val baseDataDeferred = async { assignmentDetailDataSource.suspendGetCommentQuestionsRequested(receivedId) }//批注
            val collectDeferred = async { assignmentDetailDataSource.suspendGetFavoriteList(receivedId) }//收藏
            val reviewDeferred = async { assignmentDetailDataSource.suspendGetReviewQuestions(publishId,hasTeacherRemark) }//复习
            val answerDeferred = async { assignmentAnswerDataSource.getOrSyncAssignmentAnswerData(iQuestionStemDeferred) }//答案数据
            val additionDeferred = async { assignmentAdditionDataSource.getOrSyncAssignmentAdditionData(iQuestionStemDeferred) }//附加数据
            val perusalDeferred = async { assignmentPerusalDataSource.getOrSyncAssignmentPerusalData(iQuestionStemDeferred) }//标注数据
            // Collects only non-null, non-empty question ids, so stems with ids ["a", null, ""]
            // send ["a"] to getQuestionState. A null question list sends an empty list.
            val questionStatusDeferred = async {
                val questionIdList=ArrayList<String>()
                iQuestionStemDeferred.questionList?.forEach{
                   val questionId=it.questionId
                    if(questionId.isNullOrEmpty().not()){
                        questionIdList.add(questionId!!)
                    }
                }
                assignmentAdditionDataSource.getQuestionState(receivedId, questionIdList)
            }
            // All deferred jobs were started above, so this await order only fixes where results
            // are read, not the order in which the requests run.
            val iQuestionBaseDataBean = baseDataDeferred.await()
            val collectedList = collectDeferred.await()
            val answerDataDeferred = answerDeferred.await()
            val additionDataDeferred = additionDeferred.await()
            val perusalDataDeferred = perusalDeferred.await()
            // A null review result throws here, and the launchUI handler treats it like any other
            // load failure.
            val questionReviewBean = reviewDeferred.await()!!
            val questionStateList=questionStatusDeferred.await()
            //合并作答与附加数据的批注
            val remarkSourceResult = AnswerDataSource.assemblyAnswerRemarkData(ArrayList<AnswerSourceBean>().apply {
                answerDataDeferred.questionAnswerList?.let { addAll(it) }
                additionDataDeferred.questionAdditionData?.first?.let { addAll(it) }
            }, additionDataDeferred.questionAdditionData?.second)

            //批阅结果按题目主键分组
            val perusalDataSourceResult = LinkedHashMap<String, ArrayList<QuestionMarkResultBean>>()
            // Groups marking results by a key built from receivedId, questionId, stemId and
            // positonRegion, keeping the order in which keys first appear. For example, two marks
            // on the same question, stem and region end up in one list of two.
            perusalDataDeferred.questionPerusalList?.forEach { markResult ->
                val mainId = QuestionMarkResultBean.getMainId(
                        receivedId,
                        markResult.questionId,
                        markResult.stemId,
                        markResult.positonRegion
                )
                // Reuses the list already stored under the key. If there is none, or it is empty,
                // a new list is created and stored before the mark is added.
                val markList = perusalDataSourceResult[mainId]?.takeIf { it.isNotEmpty() }
                        ?: ArrayList<QuestionMarkResultBean>().also { perusalDataSourceResult[mainId] = it }
                markList.add(markResult)
            }

            // Self-created assignments build this wrapper from the stem bean plus stem-level
            // answer and addition remarks. All others build it from the question list, merged
            // remarks, grouped marks and addition remark sources.
            val iQuestionBaseDataBeadWrapperResult = if (isSelfCreatedAssignment)
                AssignmentFactory.convertAssignmentStemDTOBeadWrapper(
                        receivedId,
                        1,
                        iQuestionStemDeferred.assignmentStemBean,
                        ArrayList<AssignmentRemarkBean>().apply {
                            answerDataDeferred.assignmentStemAnswerList?.let { addAll(it) }
                            additionDataDeferred.assignmentStemAdditionList?.let { addAll(it) }
                        }
                )
            else
                AssignmentFactory.convertAssignmentQuestionBeadWrapper(
                        receivedId,
                        1,
                        iQuestionStemDeferred.questionList,
                        remarkSourceResult,
                        perusalDataSourceResult,
                        ArrayList<RemarkSourceBean>().apply {
                            additionDataDeferred.questionAdditionData?.second?.let { addAll(it) }
                        }
                )

            // Built from the question list for every source type. It combines answers, marks,
            // review data, comments, favorites and question states per question.
            val assignmentBaseBeadWrapper = AssignmentFactory.convertAssignmentAnswerBeanWrapper(
                    pageBean,
                    1,
                    iQuestionStemDeferred.questionList,
                    remarkSourceResult,
                    perusalDataSourceResult,
                    questionReviewBean,
                    iQuestionStemDeferred.assignmentStemBean,
                    iQuestionBaseDataBean,
                    collectedList,
                    questionStateList
            )

            // Bundles the pad and non-pad study-material answers and additions, in the order
            // FourTimes takes them.
            val fourTimes = FourTimes(
                    answerDataDeferred.studyMaterialPadAnswerList,
                    answerDataDeferred.studyMaterialAnswerList,
                    additionDataDeferred.studyMaterialPadAdditionList,
                    additionDataDeferred.studyMaterialAdditionList
            )

            // A missing study-material marking response is replaced by an empty
            // StudyMaterialReviewResponse, so studyMaterialHandler always receives a non-null
            // first value.
            val perusalDataSourceBeanPair = Pair(
                    perusalDataDeferred.studyMaterialPerusalData ?: StudyMaterialReviewResponse(),
                    perusalDataDeferred.studyMaterialPadPerusalList
            )

            // Returns the material feedback entity and the paragraph comments. Both are used
            // below, in the material view and in the final data.
            val (dto, paragraphCommentBeanList) = AssignmentFactory.studyMaterialHandler(
                    fourTimes,
                    perusalDataSourceBeanPair,
                    true
            )
            val studyMaterialList = questionReviewBean.studyMaterial

            // Loading is dismissed once the network and assembly work is done, before the results
            // are published.
            viewModel.dismissLoading()

            val studyMaterialDTOList = iQuestionStemDeferred.studyMaterialList

            // Material feedback is shown only when the stems carry study materials or the page has
            // a description. For example, with no materials and an empty description it stays
            // null.
            val showStudyMaterialDto: MaterialsFeedbackEntity? = if (studyMaterialDTOList.isNullOrEmpty().not() || pageBean.description.isNullOrEmpty().not()) {
                dto.apply {
                    showExplain = studyMaterialList
                    teacherRemark = paragraphCommentBeanList
                }
            } else {
                null
            }

            // A null study-material list becomes an empty list. The draft-paper list is turned
            // into a map by AssignmentDetailProxyViewModel.
            var result = AssignmentDetailsData(
                    iQuestionBaseDataBeadWrapperResult,
                    assignmentBaseBeadWrapper,
                    studyMaterialDTOList ?: emptyList(),
                    showStudyMaterialDto,
                    paragraphCommentBeanList,
                    AssignmentDetailProxyViewModel.convertDraftList2Map(answerDataDeferred.draftPaperDataList)
            )


            // Stored before publishing, so that observers of dataGather and later saves and
            // submits all work on the same object.
            assignmentDetailsData = result

            dataGather.value = assignmentDetailsData


            // Records an entry_sheet event once loading has succeeded.
            enterSheet()

            initFinished.value = true
            canAnswer.value = true

        })
    }

    /**
     * Saves the current answers. The screen is asked to finish only when the user is leaving and
     * the save worked.
     */
    override fun saveData(isAutoSave: Boolean, isGoBack: Boolean) {
        val publishTypeName = pageBean!!.classify.getName()
        val receivedId = pageBean!!.receivedId
        logger.info("saveData 保存$publishTypeName isAutoSave:$isAutoSave，开始保存作答数据：$receivedId")

        launchUI("${publishTypeName}数据保存失败", handler = { _, throwable, _ ->
            logger.error("保存数据失败：${throwable.message}", throwable)
            viewModel.dismissLoading()
            viewModel.finishLiveData.value = false
        }, {
            // Saves the whole in-memory assignmentDetailsData against the stored pageBean.
            val saveResult = assignmentDetailDataSource.suspendSaveAnswers(pageBean!!, assignmentDetailsData)
            logger.info("保存数据${if (saveResult) "成功" else "失败"}")
            viewModel.dismissLoading()
            // For example, isGoBack true with a failed save gives false, so no leave event is
            // recorded and finishLiveData receives false.
            val isFinish=isGoBack&&saveResult
            if (isFinish) {//主动离开才调用
                finiAssignment()
            }
            viewModel.finishLiveData.value = isFinish
        })
    }

    /**
     * Records a leave_sheet event with the current time on the IO dispatcher and returns the
     * source's Boolean result, which submitData checks.
     */
    internal suspend fun finiAssignmentObservable() =//做正常离开的记录
        withContext(Dispatchers.IO) {
            dataBuriedPointSource.collectObservable(
                    "leave_sheet",
                    System.currentTimeMillis(),
                    pageBean!!.receivedId.toString(),
                    mutableMapOf()
            )
        }

    /**
     * Records the leave event without blocking the caller. A failure is only logged.
     */
    private fun finiAssignment() {
        val publishTypeName = pageBean!!.classify.name
        launchUI("", handler = { _, throwable, _ ->
            logger.info("离开${publishTypeName},fail:${LoggerConfig.getStackTraceString(throwable)}")
        }, {
            val result = finiAssignmentObservable()
            logger.info("离开${publishTypeName},success:$result")
        })
    }

    override fun getDoExerciseNum(): Pair<Int, String> {
        throw RuntimeException("Not yet implemented")
    }

    /**
     * Shows a loading message, then in order removes empty pad paths, records leaving, saves with
     * limitTime and submits. A failed leave record or a failed save throws, so the handler shows
     * the network error text, records entry again and does not finish.
     */
    override fun submitData(port:Int,isAutoSubmit: Boolean) {
        val publishTypeName = pageBean!!.classify.getName()
        val msg="正在提交${publishTypeName}订正数据,请稍后"
        viewModel.setLoadingLiveData(true, msg, false)
        val receivedId = pageBean!!.receivedId
        logger.info("$msg receivedId：$receivedId")
        launchUI("网络异常，内容已保存至本地", handler = { _, throwable, errorMessage ->
            logger.error("提交数据失败：${throwable.message}", throwable)
            enterSheet()
            viewModel.dismissLoading()
            errorDialogNotifyLiveEvent.value = errorMessage

            viewModel.finishLiveData.value = false
        }, {//交卷
            removeEmptyPath()
            val finiObservableResultDign = finiAssignmentObservable()
            val saveResult = assignmentDetailDataSource.suspendSaveAnswers(pageBean!!, assignmentDetailsData,limitTime)
            // Throwing here sends both failure cases to the launchUI handler instead of going on
            // to submit.
            if (finiObservableResultDign.not() || saveResult.not()) {
                throw RuntimeException("保存数据出错")
            }
            logger.info("保存数据成功，开始提交数据：$receivedId")
            // Sends the receivedId, submit state, classify code, port and the bean of every answer
            // wrapper.
            val submitResult = assignmentDetailDataSource.submitRevisedNotes(
                    pageBean!!.receivedId.toString(),
                    pageBean!!.submitState.code,
                    pageBean!!.classify.code,
                    port,
                    assignmentDetailsData.answerData.map { it.bean }
            )


            logger.info("提交数据${if (submitResult) "成功" else "失败"}")
            viewModel.dismissLoading()
            // On success, local audio for this receivedId is deleted and the screen finishes. On
            // failure, an error dialog is shown and entry is recorded again, because the user
            // stays on the sheet.
            if (submitResult) {
                deleteAudio(receivedId)
                viewModel.message2LiveData.value =
                        Pair(
                                true,
                                "${publishTypeName}数据提交成功"
                        )
                viewModel.finishLiveData.value = submitResult
            } else {
                errorDialogNotifyLiveEvent.value = "${publishTypeName}数据提交失败"
                enterSheet()
            }
        })
    }

    /**
     * Records an entry_sheet event through the DataBuriedPointRepository singleton rather than the
     * injected source.
     */
    internal fun enterSheet() {
        DataBuriedPointRepository.getInstance().collect(
                "entry_sheet",
                System.currentTimeMillis(),
                pageBean!!.receivedId.toString(),
                mutableMapOf()
        )
    }

    override fun getCountTimerLiveData(): SingleLiveEvent<Long> {
        return SingleLiveEvent<Long>()
    }

    override fun startCountTimerObservable(count: Long) {
        throw RuntimeException("Not yet implemented")
    }

    override fun stopCountTimerObservable() {
        throw RuntimeException("Not yet implemented")
    }

    /**
     * Creates a daemon timer whose task first runs after step milliseconds and then every step
     * milliseconds. Each run calls saveData with isAutoSave true, from the timer thread.
     */
    override fun doAutoSave(step: Long) {
        this.timer =
                Timer(
                        "定时保存任务",
                        true
                ).apply {
                    schedule(
                            timerTask {
                                logger.info("定时保存任务-start")
                                saveData(true)
                            },
                            step,
                            step
                    )
                }
    }

    /**
     * Cancels only the timer held in the field. Calling it before doAutoSave does nothing.
     */
    override fun closeAutoSave() {
        timer?.cancel()
    }

    /**
     * Clears every page of a wrapper only if padVersion is 1, it has pages, its first path is
     * empty and its question state reports hasAnswerRegionAdditions as false. A null question
     * state leaves the pages in place.
     */
    override fun removeEmptyPath() {
        assignmentDetailsData.answerData.forEach { answerWrapper ->
            val allPathHasRemovePath =
                    answerWrapper.getAllPage().isNotEmpty() && answerWrapper.pathIsEmpty(answerWrapper.getPathFirstNoCreate())
            if (answerWrapper.padVersion == 1 && allPathHasRemovePath && answerWrapper.questionState?.hasAnswerRegionAdditions == false) {
                answerWrapper.getAllPage().clear()
            }
        }
    }

    override fun initTimeLimit(pageBean: ReceiveAssignmentDTO) {

    }

}
