/*
 * Drives a screen that reviews a training's questions one at a time. initOriginalData loads the
 * questions into originData and records in isCheckedMap which ones are already checked. buildData
 * then turns originData[index] into question rows and answer/solution rows, caches them per index,
 * and posts them through currentPageData. Moving between questions first submits correction notes
 * through submitAddition, then getData saves the marks of the page being left through review and
 * builds the new page. initOriginalData has to run first, because every later call reads
 * originData, index, trainingId and submitState. When every question is checked, finishReview
 * closes the review on the server.
 */
package com.galrizo.book.lib.model

import android.app.Application
import android.content.Context

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galrizo.android.rxschedulers.BaseSchedulerProvider
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent
import com.galrizo.book.api.request.BookRemarkReviewRequest
import com.galrizo.book.api.response.Content
import com.galrizo.book.api.response.Scores
import com.galrizo.book.api.response.TrainingStatisticsBean
import com.galrizo.book.lib.SchoolBook
import com.galrizo.book.lib.alidatapoint.AliyunDataLogConfig
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.cache.FourTimes
import com.galrizo.book.lib.cache.SixthTimes
import com.galrizo.book.lib.cache.convertBookQuestionBeadWrapper
import com.galrizo.book.lib.cache.convertBookStemDTOBeadWrapper
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.database.entity.TrainingQuestionRemarkEntity
import com.galrizo.book.lib.databuriedpoint.DataBuriedPointPort
import com.galrizo.book.lib.datasource.BookRemarkDataSource
import com.galrizo.book.lib.datasource.bean.WrongQuestionBean
import com.galrizo.book.lib.datasource.net.RemarkDataNetSource
import com.galrizo.book.lib.dialog.QuestionNumChooseDialog
import com.galrizo.book.lib.enums.SubmitStatueEnum
import com.galrizo.book.lib.remark.BaseBookRemarkReviewAnswerAdapter
import com.galrizo.book.lib.remark.ReviewSolutionEntity
import com.galrizo.book.lib.remark.ReviewTitleEntity
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.book.lib.utils.NetworkUtils
import com.galrizo.materialspreview.vplay.VideoEntity
import com.galrizo.net.exception.WebApiException
import com.galrizo.scholl_book_library.R

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

import org.slf4j.LoggerFactory

/**
 * The six values of one page: question rows, answer rows, a note-cache flag (buildAnswerData2
 * always passes true), an answer-cache flag (model.tag > 0), the page's index, and a
 * no-interaction flag (cantReview()).
 */
typealias InitSuccessCallBack2 = SixthTimes<
        ArrayList<BookQuestionBeadWrapper>,
        ArrayList<MultiItemEntity>,
        @ParameterName(name = "noteCache") Boolean,
        @ParameterName(name = "answerCache") Boolean,
        @ParameterName(name = "currentQuestionIndex") Int,
        @ParameterName(name = "cantInteraction") Boolean>

/**
 * The page data paired with a four-value tail. buildData fills the tail with marking detail,
 * whether a video exists, questionNamesTag and the video name. The suspend syncVideoExplainInfo
 * fills it with the questionId, a more-videos flag, the video page and the video list, so
 * observers receive two different shapes in the same slot.
 */
typealias InitSuccessCallBack = Pair<
        InitSuccessCallBack2?,
        @ParameterName(name = "markStandard")
        FourTimes<
                String,
                @ParameterName(name = "needShowSolutionVideo") Boolean,
                @ParameterName(name = "type") Int,
                ArrayList<VideoEntity>>?>

/**
 * dataSource supplies training data and correction notes, and handwritingSource saves handwriting
 * marks and fetches video analysis.
 */
class BookRemarkReviewViewModel(
    application: Application,
    internal val mSchedulerProvider: BaseSchedulerProvider,
    internal val dataSource: BookRemarkDataSource,
    internal val handwritingSource: RemarkDataNetSource
) : BaseViewModel(application) {
    internal val logger = LoggerFactory.getLogger(LoggerConfig.REVIEW.logName)

    // Page size for the video list. The suspend syncVideoExplainInfo asks for maxLimit * (page +
    // 1) items, so page 2 asks for 12.
    private val maxLimit = 4

    // Position in originData of the question shown. It is set by initOriginalData, initIsCheckMap
    // and getData, and reset to 0 after finishReview.
    var index = 0
        private set

    // When true, cantReview() is true as well, so marks are not saved and navigation does not jump
    // to unchecked questions.
    var fromList = false

    // Questions in training order. initOriginalData replaces the list, and review updates its
    // entries in place.
    var originData: ArrayList<WrongQuestionBean> = arrayListOf()

    val currentPageData = SingleLiveEvent<InitSuccessCallBack>()

    // Question rows cached by index. Together with answerMap it lets buildData skip rebuilding a
    // page it has already built.
    private val questionMap: MutableMap<Int, ArrayList<BookQuestionBeadWrapper>> = mutableMapOf()

    // The page most recently built by buildAnswerData2. review and saveAdditionHandle read it, so
    // it describes whichever page was built last.
    internal var currentPageDatas: InitSuccessCallBack2? = null

    internal val answerMap: MutableMap<Int, ArrayList<MultiItemEntity>> = mutableMapOf()

    // Keyed by 0-based index, while each entity's own index field holds the 1-based question
    // number.
    private val isCheckedMap: MutableMap<Int, QuestionNumChooseDialog.Entity> =
        mutableMapOf()

    // Returns a new list on each access. Because mutableMapOf keeps insertion order, the entries
    // come out in the order putIsCheckMap first stored them.
    val popItemList: ArrayList<QuestionNumChooseDialog.Entity>
        get() {
            val arrayList = arrayListOf<QuestionNumChooseDialog.Entity>()
            arrayList.addAll(isCheckedMap.values)
            return arrayList
        }
    internal var trainingId: String = ""
    // Compared with "CHECKED" (review finished) and "SUBMITTED" (awaiting review). Any other value
    // allows neither correction-note saving nor submitting.
    internal var submitState = ""
    // Carries the unchecked question numbers, 1-based and comma-separated, for example "2,4".
    val unReviewEvent = SingleLiveEvent<String>()

    val submitEvent = SingleLiveEvent<Boolean>()

    val trainingStatisticsEvent = SingleLiveEvent<Pair<String, TrainingStatisticsBean>>()

    val titleEvent = SingleLiveEvent<String>()

    fun cantReview() = isFinishReview() || fromList

    fun isFinishReview() = submitState == "CHECKED"

    fun isSubmitted() = submitState == "SUBMITTED"

    // Loads the training, stores trainingId, state and the requested index, then lets
    // initIsCheckMap move to the first unchecked question and build the page. Failures are
    // reported through message2LiveData.
    fun initOriginalData(trainingId: String, index: Int) {
        this.trainingId = trainingId
        launchUI(exceptionHandler { _, exception, message ->
            var errorMessage = message
            // A default WebApiException is shown with the network message instead of its own text.
            // The other handlers in this file apply the same rule.
            if (exception is WebApiException && exception.isDefault) {
                errorMessage = "网络不给力"
            }
            logger.error("initOriginalData message:$errorMessage")
            message2LiveData.postValue(false to errorMessage)
        }) {
            dataSource.getTrainingDataById(trainingId).let {
                originData = arrayListOf()
                originData.addAll(it.list)
                submitState = it.submitState
                // The requested index is set before initIsCheckMap, so it stays in place when
                // review is closed or every question is already checked.
                this@BookRemarkReviewViewModel.index = index
                initIsCheckMap(true)
                titleEvent.value = it.trainingName
            }
        }
    }

    // Here page is used as an index into originData. The fetched video detail replaces that
    // question's videoAnalysis without reposting the page. buildData reads videoAnalysis again on
    // each call, including on cached pages.
    fun syncVideoExplainInfo(questionId:String, page:Int){
        val errorMsg = SchoolBook.getConfig().application.resources.getString(R.string.sync_video_explain_failed)
        launchUI(exceptionHandler(errorMsg) { _, exception, message ->
            var errorMessage = message
            if (exception is WebApiException && exception.isDefault) {
                errorMessage = "网络不给力"
            }
            logger.error("同步视频讲解出错:$errorMessage")
            message2LiveData.postValue(false to errorMessage)
        }){
            val data = handwritingSource.getVideoAnalysisById(questionId)
            originData[page].assignmentContent.videoAnalysis = data.videoDetail
        }
    }

    // Before the training is submitted or checked, nothing is saved: with isFinish the call
    // throws, and otherwise handler runs at once. After that point, the current question's notes
    // are saved and handler runs only when the save reports success.
    fun saveAdditions(
        isFinish: Boolean = false,
        handler: () -> Unit
    ) {
        if (!isFinishReview() && !isSubmitted()) {
            if (isFinish) {
                throw(RuntimeException("未提交、未批阅不能保存订正笔记"))
            }
            handler()
            return
        }

        // Read before launching, so the coroutine saves the question that was current when the
        // call was made.
        val questionDTO = originData[index]

        val errorMsg = SchoolBook.getConfig().application.resources.getString(R.string.save_addition_failed)
        launchUI(exceptionHandler(errorMsg) { _, exception, message ->
            var errorMessage = message
            if (exception is WebApiException && exception.isDefault) {
                errorMessage = "网络不给力"
            }
            logger.error("保存订正数据异常:$errorMessage")
            dismissLoading()
            message2LiveData.postValue(false to errorMessage)
            // On an exception, finishLiveData receives isFinish, so a finishing save still closes
            // the screen after failing.
            finishLiveData.postValue(isFinish)
        }) {
            if (saveAdditionHandle(questionDTO)) handler()
            else {
                logger.error("保存订正数据异常")
                dismissLoading()
                message2LiveData.postValue(false to errorMsg)
            }
        }
    }

    // Takes the BookAnswerBeanWrapper rows of the current page, builds local remark entities from
    // them and the page's question rows, and returns dataSource's save result. With no page built
    // yet, it passes null question data and an empty answer list.
    internal suspend fun saveAdditionHandle(wrongQuestionBean: WrongQuestionBean): Boolean {
        val convertReviewData = currentPageDatas?.first
        val answerData = arrayListOf<MultiItemEntity>()
        currentPageDatas?.second?.let {
            if ( it.isNotEmpty()) {
                it.forEach{ entity ->
                    if (entity is BookAnswerBeanWrapper){
                        answerData.add(entity)
                    }
                }
            }
        }
        val reportDescriptor: List<TrainingQuestionRemarkEntity> =
            dataSource.createAdditionLocalRemark(trainingId, convertReviewData, answerData.filterIsInstance<BookAnswerBeanWrapper>())
        return dataSource.saveAdditions(
            trainingId,
            wrongQuestionBean.questionId,
            reportDescriptor
        )
    }

    /**
     * 提交订正笔记到服务器
     */
    private fun submitAddition(handler: (Boolean) -> Unit) {
        // Returns without calling handler in this case, so the navigation that callers chain on it
        // does not happen.
        if (!isFinishReview() && !isSubmitted())
            return
        // Captured before launching, so a later change of index does not redirect the submit.
        val questionDTO = originData[index]

        val errorMsg = SchoolBook.getConfig().application.resources.getString(R.string.save_addition_failed)
        launchUI(exceptionHandler(errorMsg) { _, exception, message ->
            var errorMessage = message
            if (exception is WebApiException && exception.isDefault) {
                errorMessage = "网络不给力"
            }
            logger.error("提交订正数据异常:$errorMessage")
            dismissLoading()
            message2LiveData.postValue(false to errorMessage)
            // Failure still calls handler (with false). The lambdas in getPreData, getNextData and
            // checkSubmit ignore the flag, so they proceed after a failed submit too.
            handler(false)
        }) {
            dataSource.submitAdditions(trainingId, questionDTO.questionId)
            handler(true)
        }
    }

    /**
     * 返回当前题目是不是未评阅,未评阅返回ture,其他返回false
     *
     */
    private fun unChecked(targetIndex: Int): Boolean {
        // An index with no entry counts as unchecked.
        isCheckedMap[targetIndex]?.let { return !it.isChecked }
        return true
    }

    /**
     * 获取当前题序号的前一个未评阅的下表
     * 如果已经批阅过了, 返回inPutIndex
     * @param inPutIndex
     * @return
     */
    private fun getPreUnCheckIndex(inPutIndex: Int): Int {
        // Scans backward from inPutIndex, inclusive, to 0. For example, with index 0 unchecked and
        // 1 and 2 checked, input 2 returns 0. If none are unchecked, the input is returned
        // unchanged.
        if (cantReview()) return inPutIndex
        var result = inPutIndex
        for (index in inPutIndex downTo 0) {
            if (unChecked(index)) {
                result = index
                break
            }
        }
        return result
    }

    fun getPreData(context: Context) {
        // The first question has no predecessor. Otherwise the search starts one step back.
        if (index <= 0) return
        val index = getPreUnCheckIndex(index - 1)
        submitAddition { getData(context, index)}
    }

    /**
     * 获取当前题序号的下一个未评阅的下表
     * 如果已经批阅过了, 返回inPutIndex
     * @param inPutIndex
     * @return
     */
    private fun getNextUnCheckIndex(inPutIndex: Int): Int {
        // Scans forward from inPutIndex, inclusive, to the last question. For example, with 3
        // checked, 4 unchecked and 5 questions, input 3 returns 4. With nothing unchecked, it
        // returns inPutIndex.
        if (cantReview()) return inPutIndex
        var result = inPutIndex
        for (index in inPutIndex until originData.size) {
            if (unChecked(index)) {
                result = index
                break
            }
        }
        return result
    }

    fun getNextData(context: Context) {
        // The last question has no successor. Otherwise the search starts one step ahead.
        if (index >= originData.lastIndex) return
        val index = getNextUnCheckIndex(index + 1)
        submitAddition { getData(context, index)}
    }

    fun getData(context: Context, index: Int) {
        // Without a connection nothing happens, not even the save of the current marks.
        if (!NetworkUtils.iConnected(context)) {
            message2LiveData.value = false to "网络不给力"
            return
        }

        // The marks of the page being left are saved before index changes. This happens even when
        // the target index is out of range.
        review(this.index)

        if (index < 0 || index > originData.lastIndex)
            return

        this.index = index
        buildData()
    }

    /**
     * 把数据转换成map<index, isChecked> 方便校验是不是都批阅过了
     *
     * @param refreshCurrentDetail 获取之后是不是需要刷新当前页
     */
    internal fun initIsCheckMap(refreshCurrentDetail: Boolean) {
        var changeIndexed = false
        var allChecked = true
        originData.forEachIndexed { index, wrongQuestionBean ->
            if (!cantReview() && !changeIndexed && !wrongQuestionBean.trainingList.isChecked && refreshCurrentDetail) {
                this@BookRemarkReviewViewModel.index = index
                changeIndexed = true
            }
            val entity =
                QuestionNumChooseDialog.Entity().apply {
                    this.index = index + 1
                    this.isChecked = wrongQuestionBean.trainingList.isChecked
                    this.markResult = wrongQuestionBean.trainingList.markResult
                }
            // Once one question is unchecked, allChecked stays false for the rest of the loop.
            if (allChecked)
                allChecked = entity.isChecked
            putIsCheckMap(index, entity)
        }

        if (refreshCurrentDetail) {
            buildData()
            // A submitted training whose questions are all checked is finished straight away,
            // after the page is built.
            if (isSubmitted() && allChecked) {
                finishReview()
            }
        }
    }

    internal fun putIsCheckMap(index: Int, entity: QuestionNumChooseDialog.Entity) {
        isCheckedMap[index] = entity
    }

    /**
     * 制造需要上传评阅结果
     * 过滤掉综合题分类、答案解析分类、标题分类 和非评阅结果的分类
     */
    internal fun buildReviewResult(answerList: List<MultiItemEntity>): ArrayList<BookRemarkReviewRequest> {
        val result = arrayListOf<BookRemarkReviewRequest>()
        answerList.forEach {
            when (it.itemType) {
                QuestionType.COMPREHENSIVE.code -> return@forEach

                BaseBookRemarkReviewAnswerAdapter.CODE_SOLUTION -> return@forEach

                BaseBookRemarkReviewAnswerAdapter.CODE_TITLE -> return@forEach

                else -> {
                    if (it is BookAnswerBeanWrapper)
                        result.add(
                            BookRemarkReviewRequest().apply {
                                stemId = it.bean.stemId.toString()
                                markResult = it.reviewResult?.typeName
                                questionType = it.bean.questionType ?: ""
                            }
                        )
                }
            }
        }
        return result
    }

    // Saves the current page's marks with syncCheckFinish set, then records a data point. The port
    // depends on whether MacUtil.isEink() reports an e-ink device.
    fun checkReview() {
        review(index, true)
        logger.info("批量重做批阅埋点")
        AliyunDataLogConfig.dataBuriedPoint(
            "multi_question_training_read_over",
            if (MacUtil.isEink()) DataBuriedPointPort.PORT_EINK else DataBuriedPointPort.PORT_ANDROID
        )
    }

    // Lists every index, removes those marked checked and converts the rest to 1-based numbers.
    // For example, with 4 questions where 0 and 2 are checked, [0,1,2,3] becomes [1,3] and then
    // "2,4". An empty result finishes the review instead.
    internal fun checkReviewState() {
        val isCheckedKeySet = isCheckedMap.keys
        val unReviewList = arrayListOf<Int>().apply {
            for (index in originData.indices) {
                add(index)
            }
        }

        isCheckedKeySet.forEach {
            if (isCheckedMap[it]?.isChecked == true) {
                // remove with an Int element on a MutableList<Int> removes by value, not by
                // position.
                unReviewList.remove(it)
            }
        }

        // 下标转换成题号
        for (index in unReviewList.indices) {
            unReviewList[index] += 1
        }

        if (unReviewList.isEmpty()) {
            finishReview()
        } else {
            unReviewEvent.postValue(unReviewList.joinToString(","))
        }
    }

    private fun hasTheSubjectInCache(): Boolean {
        // Either map having the index counts as cached. A map that lacks the index yields null,
        // which buildAnswerData2 replaces with an empty list.
        return questionMap.containsKey(index) or answerMap.containsKey(index)
    }

    /** param currentIndex 提交前索引
     * param syncCheckFinish 检测是否批阅完成
     */
    fun review(currentIndex: Int, syncCheckFinish:Boolean? = false) {
        if (cantReview()) return // 批阅完成直接进行下一题了

        launchUI(exceptionHandler { _, exception, message ->
            val errorMsg = if (exception is WebApiException && exception.isDefault) "网络不给力" else message
            logger.error("appraise initData message:$errorMsg")
        }) {
            // If no page has been built yet, there is nothing to save.
            val data = currentPageDatas?:return@launchUI
            // The result is stored as handWritingId, and the question is marked checked in
            // originData; the marks go to the server, whose answer fills isCheckedMap. This lets
            // later navigation and checkReviewState see it without reloading.
            val scoreS = handwritingSource.saveHandWriting(trainingId, data.first, currentIndex)
            originData[currentIndex].apply {
                handWritingId = scoreS
                trainingList.isChecked = true
            }
            reviewQuestion(currentIndex, syncCheckFinish)
        }
    }

    fun checkSubmit() {
        // When review is closed, correction notes are submitted and the screen is asked to close.
        // submitAddition skips the handler when the state is neither CHECKED nor SUBMITTED, and in
        // that case nothing is posted.
        if (cantReview()) {
            submitAddition {
                finishLiveData.postValue(true)
            }
            return
        }
        checkReview()
    }

    // Shows a loading message, finishes the review through the shared top-level finishReview, and
    // resets index to 0 once that returns. A failure dismisses the loading and reports the error.
    fun finishReview() {
        setLoadingLiveData(true, "正在提交批阅,请稍后", false)
        launchUI(exceptionHandler { _, exception, message ->
            var errorMessage = message
            if (exception is WebApiException && exception.isDefault) {
                errorMessage = "网络不给力"
            }
            logger.error("appraise initData message:$errorMessage")
            dismissLoading()
            message2LiveData.postValue(false to errorMessage)
        }) {
            // Finishes on the server and shows the training's statistics, whose dialog closes the screen.
            com.galrizo.book.lib.model.finishReview(this@BookRemarkReviewViewModel)
            index = 0
        }
    }

    /**
     * 构建当前题的展示数据, 已缓存的题直接使用缓存
     */
    private fun buildData() {
        // Throws when originData is empty or index is out of range. Inside initOriginalData, that
        // throw ends up in its exception handler.
        val model: WrongQuestionBean = originData[index]
        // Maps each stemId to its score. If a stemId appears twice, toMap keeps the later score.
        val scoreMap =
            model.assignmentContent.scores
                .map { group: Scores -> group.stemId to group.score }
                .toMap()


        /* 题目外层 */
        val questionData = arrayListOf<BookQuestionBeadWrapper>()

        /* 作答情况 */
        fun buildAnswerData() {
            questionData.addAll(
                    if (model.isSelfCreate)
                        model.convertBookStemDTOBeadWrapper(submitStatueEnum = SubmitStatueEnum.getType(submitState))
                    else
                        model.convertBookQuestionBeadWrapper(submitStatueEnum = SubmitStatueEnum.getType(submitState))
            )
        }

        /* 批阅答案 */
        fun buildAnswerData2(
                question: ArrayList<BookQuestionBeadWrapper>?,
                answer: ArrayList<MultiItemEntity>?
        ) {
            val sixthTimes: InitSuccessCallBack2 = SixthTimes(
                question ?: arrayListOf(),
                answer ?: arrayListOf(),
                true,
                model.tag > 0,
                index,
                cantReview()
            )
            currentPageDatas = sixthTimes

            currentPageData.postValue(
                InitSuccessCallBack(
                    sixthTimes,
                    FourTimes(
                        model.assignmentContent.markingDetailKeyLogic,
                        model.assignmentContent.videoAnalysis.videoExist,
                        model.questionNamesTag,
                        model.assignmentContent.videoAnalysis.videoName
                    )
                )
            )
        }
        /* 答案和解析 */
        fun buildAnswerData3() {
            // The first version of the page has no student answers: only the "answer and
            // explanation" title and the solution rows.
            val answerData = arrayListOf<MultiItemEntity>()
            answerData.addAll(convertReviewData(arrayListOf(), model))
            answerMap[index] = answerData

            buildAnswerData2(questionData, answerData)
        }

        // A cached page is reposted from the maps. Its tail is still built from the current model.
        if (hasTheSubjectInCache()) {
            buildAnswerData2(questionMap[index], answerMap[index])
            return
        }

        buildAnswerData()

        // The same list object is stored, so later changes to questionData also show up through
        // questionMap.
        questionMap[index] = questionData

        buildAnswerData3()

        // The student's answers and handwriting are synced and replace the page's answer rows.
        BuildDataTask(this, TrainingAnswerMapsBuilder(model), AnswerWrapperBuilder(this, model, scoreMap),
            model, questionData, HandwritingAttacher(questionData), ::buildAnswerData2)()
    }

    /**
     * 把图片列表转换成可以展示的数据列表 加上答案解析题目提示
     *
     * @param answerBean
     * @param wrongQuestionBean
     */
    internal fun convertReviewData(
        answerBean: List<BookAnswerBeanWrapper>,
        wrongQuestionBean: WrongQuestionBean?
    ): ArrayList<MultiItemEntity> {
        val reviewData = arrayListOf<MultiItemEntity>()
        reviewData.addAll(answerBean)
        /* 添加答案和解析title
         * ↓   ↓   ↓   ↓   ↓   ↓   ↓   */
        reviewData.add(ReviewTitleEntity("答案与解析"))
        /*    ↑   ↑   ↑   ↑   ↑   ↑   ↑           添加答案和解析title*/
        if (wrongQuestionBean != null) {
            val answerList = arrayListOf<MultiItemEntity>()
            val parsList = arrayListOf<MultiItemEntity>()
            // A question without subquestions is not comprehensive, so its images are numbered by
            // their own position.
            if (wrongQuestionBean.assignmentContent.questionContent.content.subQuestions.isEmpty()) {
                /*
                 ↓   ↓   ↓   ↓   ↓   ↓   ↓
                 * 非综合题分支
                 * 把图片数据加上标题添加到数据中
                 */
                answerList.addAll(getAnswerList(wrongQuestionBean.assignmentContent.questionContent.content))

                parsList.addAll(getParsList(wrongQuestionBean.assignmentContent.questionContent.content))
            } else {
                /*
                 ↓   ↓   ↓   ↓   ↓   ↓   ↓
                   综合题分支
                   大项目标题
                   小项目标题为小题title
                   答案和解析为小题小项内容 ↓   ↓   ↓   ↓   ↓   ↓   ↓  */
                answerList.addAll(getAnswerList(wrongQuestionBean.assignmentContent.questionContent.content))

                parsList.addAll(getParsList(wrongQuestionBean.assignmentContent.questionContent.content))
                // For a comprehensive question, the main content's images come first, then each
                // subquestion's images, tagged with that subquestion's index.
                wrongQuestionBean.assignmentContent.questionContent.content.subQuestions.forEachIndexed { index, content ->

                    answerList.addAll(getAnswerList(content, true, index))
                    parsList.addAll(getParsList(content, true, index))
                }
                /*    ↑   ↑   ↑   ↑   ↑   ↑   ↑   答案和解析*/
                /*    ↑   ↑   ↑   ↑   ↑   ↑   ↑   小项内容*/

                if (answerList.isNotEmpty()) {
                    (answerList[0] as ReviewSolutionEntity).isFirst = true
                }
                if (parsList.isNotEmpty())
                    (parsList[0] as ReviewSolutionEntity).isFirst = true
                /*    ↑   ↑   ↑   ↑   ↑   ↑   ↑   答案和解析*/
                /*    ↑   ↑   ↑   ↑   ↑   ↑   ↑   标题部分*/
            }
            if (answerList.isEmpty() && parsList.isEmpty()) {
                reviewData.clear()
                reviewData.addAll(answerBean)
                reviewData.add(ReviewTitleEntity("答案与解析"))
                reviewData.add(ReviewSolutionEntity(-1, false, null, false, true))
                return reviewData
            }

            // When only one list is empty, it gets a placeholder row with index -1, so both
            // sections still appear.
            if (answerList.isEmpty()) {
                answerList.add(ReviewSolutionEntity(-1, true, null, true))
            }

            if (parsList.isEmpty()) {
                parsList.add(ReviewSolutionEntity(-1, false, null, true))
            }
            reviewData.addAll(answerList)
            reviewData.addAll(parsList)
        }

        return reviewData
    }

    // Makes one explanation row per PNG. A comprehensive subquestion tags every row with
    // subQuestionIndex and flags none as first. For example, subquestion 1 with 3 images gives
    // three rows tagged 1. A plain question tags rows 0, 1, 2 and flags row 0.
    private fun getParsList(
        content: Content,
        isComprehensive: Boolean = false,
        subQuestionIndex: Int = 0
    ): List<MultiItemEntity> {
        val parsList = arrayListOf<MultiItemEntity>()
        content.explanationImage.png.forEachIndexed { index, raw ->
            ReviewSolutionEntity(
                if (isComprehensive) subQuestionIndex else index,
                false,
                raw,
                index == 0 && !isComprehensive
            ).let {
                parsList.add(it)
            }
        }
        return parsList
    }

    // Same as getParsList, but for answer images, with the answer flag set to true.
    private fun getAnswerList(
        content: Content,
        isComprehensive: Boolean = false,
        subQuestionIndex: Int = 0
    ): List<MultiItemEntity> {
        val answerList = arrayListOf<MultiItemEntity>()
        content.answerImage.png.forEachIndexed { index, raw ->
            ReviewSolutionEntity(
                if (isComprehensive) subQuestionIndex else index,
                true,
                raw,
                index == 0 && !isComprehensive
            )
                .let {
                    answerList.add(it)
                }
        }
        return answerList
    }

    /**
     * 协程异常处理器: 异常先经过全局过滤, 未被过滤的交给 handler, 异常没有信息时使用 defaultMessage
     */
    private fun exceptionHandler(
        defaultMessage: String = "",
        handler: (coroutineContext: CoroutineContext, exception: Throwable, message: String) -> Unit
    ): CoroutineExceptionHandler =
        // The shared handler passes exceptions through the global filter before handler runs.
        com.galrizo.book.lib.exceptionHandler(defaultMessage, handler)

    /**
     * 同步视频讲解信息
     */
    suspend fun syncVideoExplainInfo(page: Int, questionId: String) {
        return coroutineScope {
            async {
                val limit = maxLimit * (page + 1)
                val result = dataSource.getVideoExplainInfo(questionId, limit, 1)
                

                val list = ArrayList<VideoEntity>()
                for (data in result) {
                    list.add(VideoEntity(data.downloadUrl, data.fileName, fileId = data.fileId))
                }
                // Posts only after a question page exists, reusing that page's data with the video
                // tail.
                if (null != currentPageDatas) {
                    currentPageData.postValue(Pair(currentPageDatas!!,
                        FourTimes(questionId, list.size >= limit, page, list)))
                }
            }.await()
        }
    }
}
