/*
 * Drives a paged redo of wrong questions from one training. It loads the training, turns each
 * WrongQuestionBean into question-side and answer-side wrappers, and publishes one page at a time
 * to observers. Wrappers are built once per page index and cached in questionMap and answerMap,
 * and both local saving and submission read these caches. Paging calls getData, which publishes
 * the page, and then saveAnswer, which stores the caches with the time elapsed since openTime.
 * Submitting first uploads handwriting slices through DiscreteDataSource and writes the returned
 * ids into the wrappers' remark maps. Only after that does it build and send BookRemarkBean.
 */
package com.galrizo.book.lib.model

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.galrizo.android.rxschedulers.BaseSchedulerProvider
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent
import com.galrizo.book.api.request.BookReformVO
import com.galrizo.book.api.request.BookRemarkBean
import com.galrizo.book.api.response.AnswersBean
import com.galrizo.book.api.response.AuxContent
import com.galrizo.book.api.response.ContentTypeEnum
import com.galrizo.book.api.response.NoteWritingBody
import com.galrizo.book.api.response.Position
import com.galrizo.book.api.response.TrainingAnswerBean
import com.galrizo.book.lib.alidatapoint.AliyunDataLogConfig
import com.galrizo.book.lib.cache.AnswerFactory
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.cache.FifthTimes
import com.galrizo.book.lib.cache.convertBookAnswerBeanWrapper
import com.galrizo.book.lib.cache.convertBookQuestionBeadWrapper
import com.galrizo.book.lib.cache.convertBookStemDTOBeadWrapper
import com.galrizo.book.lib.cache.getDoExerciseNum
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.database.entity.TrainingAnswerEntity
import com.galrizo.book.lib.database.entity.TrainingAnswerRemarkEntity
import com.galrizo.book.lib.databuriedpoint.DataBuriedPointPort
import com.galrizo.book.lib.datasource.BookRemarkDataSource
import com.galrizo.book.lib.datasource.bean.ContentRegion
import com.galrizo.book.lib.datasource.bean.WrongQuestionBean
import com.galrizo.book.lib.discrete.DiscreteDataSource
import com.galrizo.book.lib.discrete.DiscreteManager
import com.galrizo.book.lib.exceptionHandler
import com.galrizo.book.lib.utils.GsonUtils
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.book.lib.utils.NetworkUtils
import com.galrizo.net.exception.NetException
import com.galrizo.net.exception.WebApiException
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * mSchedulerProvider supplies the io and ui schedulers for the upload chain. dataSource fetches
 * trainings and saves or submits answers. mDiscreteDataSource uploads handwriting slices.
 */
class BookRemarkViewModel constructor(
    application: Application,
    private val mSchedulerProvider: BaseSchedulerProvider,
    private val dataSource: BookRemarkDataSource,
    private val mDiscreteDataSource: DiscreteDataSource,
) : BaseViewModel(application) {

    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.REMARK.getLogName())

    //原始数据
    private var originData: ArrayList<WrongQuestionBean> = arrayListOf()

    /**
     * Number of pages, so page indices run from 0 to originDataSize - 1.
     */
    val originDataSize
        get() = originData.size

    /**
     * Current page index. Only getData changes it, and getData rejects values outside originData.
     * saveAnswer stores it as the resume position.
     */
    var index: Int = 0
        private set

    //当前显示的数据
    val currentPageData: SingleLiveEvent<FifthTimes<ArrayList<BookQuestionBeadWrapper>, ArrayList<BookAnswerBeanWrapper>, Boolean, Boolean, Int>> =
        SingleLiveEvent()

    //把题目的Wrapper数据缓存起来
    private val questionMap = mutableMapOf<Int, ArrayList<BookQuestionBeadWrapper>>()

    //把答案的Wrapper数据缓存起来
    private val answerMap = mutableMapOf<Int, ArrayList<BookAnswerBeanWrapper>>()

    //页面计时
    private var openTime = System.currentTimeMillis()

    //是否答完了
    val notDoneEvent: SingleLiveEvent<String> = SingleLiveEvent()

    //确定提交作答
    val submitEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()

    /**
     * Carries the resume page index and the wrong-question list built from a training, and is
     * posted by initByTrainingId.
     */
    val wrongQuestionBeanLiveEvent: SingleLiveEvent<Pair<Int, List<WrongQuestionBean>>> =
        SingleLiveEvent()

    /**
     * saveAnswer and submitAnswer overwrite this from the first item of originData, so after
     * either runs it follows the loaded list rather than the value passed to initByTrainingId.
     */
    var trainingId: String = ""

    /**
     * 通过作业ID初始化数据
     */
    fun initByTrainingId(trainingId: String) {
        this.trainingId = trainingId
        // Any failure in the block lands here. A default WebApiException is shown as a network
        // message, loading is dismissed, and the message is posted as a failure.
        launchUI(exceptionHandler { _, exception, message ->
            var msg = message
            if (exception is WebApiException && exception.isDefault) msg = "网络不给力"
            dismissLoading()
            logger.error("initOriginalData message:$msg")
            message2LiveData.postValue(false to msg)
        }) {
            setLoadingLiveData(true, "加载中，请稍后")
            // Fetching, merging local answers, reading the saved position and building the list
            // run in this order on the IO dispatcher, so the list is built from the training after
            // local answers are merged into it.
            val (index, data) = withContext(Dispatchers.IO) {
                val bean = dataSource.getTrainingById(trainingId)
                //合并本地作答
                dataSource.handlerFillLocalAnswers(trainingId, bean)
                //查询题目定位
                val index = dataSource.queryTopicPositioning(trainingId)
                //根据作业数据创建错题数据
                val data = dataSource.createDataByTrainingBean(bean)
                index to data
            }
            // When no saved position exists, the null index falls back to the current index, which
            // is 0 on a fresh instance.
            wrongQuestionBeanLiveEvent.postValue((index ?: this@BookRemarkViewModel.index) to data)
            logger.info("initByTrainingId trainingId:$trainingId")
            dismissLoading()
        }
    }

    /**
     * 初始化原始数据
     */
    fun initOriginalData(
        list: List<WrongQuestionBean>,
    ) {
        // Replaces the list and then eagerly builds wrappers for every index. The maps are
        // overwritten key by key, not cleared.
        originData.clear()
        originData.addAll(list)
        buildQuestionData()
    }

    /**
     * 获取上一个数据
     */
    fun getPreData(context: Context) {
        // Already on the first page, so nothing is loaded and nothing is saved.
        if (index <= 0) return
        val index = index - 1
        // getData updates index before saveAnswer reads it, so the saved resume position is the
        // new page. When offline, getData returns early and leaves index unchanged, but the save
        // still runs.
        getData(context, index)
        saveAnswer()
    }

    /**
     * 获取下一个数据
     */
    fun getNextData(context: Context) {
        // Already on the last page. For an empty list lastIndex is -1, so this also returns.
        if (index >= originData.lastIndex) return
        val index = index + 1
        getData(context, index)
        saveAnswer()
    }

    /**
     * 基于页号展示数据
     */
    fun getData(
        context: Context,
        index: Int,
    ) {
        // Connectivity is checked before the range, so an offline call never moves the page. value
        // is set directly, which LiveData allows only on the main thread.
        if (!NetworkUtils.iConnected(context)) {
            message2LiveData.value = false to "网络不给力"
            return
        }
        if (index < 0 || index > originData.lastIndex) return
        // buildData reads this field, so it must be set first.
        this.index = index
        buildData()
    }

    /**
     * 提交作答
     */
    fun submit() = uploadAnswer()

    /**
     * 检查本地作答是否提完
     */
    fun checkAnswer() {
        // Combines the page indices with the cached answer lists to produce 1-based page numbers,
        // then either submits or posts those numbers.
        val keys = answerMap.keys
        // A missing or empty list counts as done; otherwise the first component of
        // getDoExerciseNum must be non-zero.
        val isDone = { list: ArrayList<BookAnswerBeanWrapper>? ->
            if (list.isNullOrEmpty()) true
            else list.getDoExerciseNum().component1() != 0
        }
        // Turns the brackets into spaces, e.g. [1, 3] becomes " 1, 3 ".
        val format = { array: ArrayList<Int> ->
            array.toString()
                .replace("[", " ").replace("]", " ")
        }
        val noDoQuestion = run {
            val list = arrayListOf<Int>()
            // Starts from every index 0..size-1, then removes by value each cached index whose
            // list fails isDone.
            repeat(originData.size) { list.add(it) }
            keys.forEach { key ->
                if (!isDone(answerMap[key])) list.remove(key)
            }
            //转为从1开始的题号
            list.forEachIndexed { position, i ->
                list[position] = i + 1
            }
            list
        }
        // An empty list submits; otherwise the formatted numbers are posted.
        if (noDoQuestion.isEmpty()) submit()
        else notDoneEvent.postValue(format(noDoQuestion))
    }

    /**
     * 上传手写数据和作答
     */
    private fun uploadAnswer() {
        // Loading is raised here and cleared later by submitAnswer or by the error branch.
        setLoadingLiveData(true, "正在提交作答,请稍后", false)
        DiscreteManager.getInstance().cancelDiscreteAsync()
        logger.info("提交错题重做")
        // Uploads run on the io scheduler and results are observed on ui, so submitAnswer and the
        // LiveData setValue calls run on the main thread.
        uploadHandwriting()
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribeBy(
                onError = {
                    logger.error("重做出錯，${Log.getStackTraceString(it)}")
                    setLoadingLiveData(false, false)
                    when ((it as NetException).errorCode) {
                        // An unauthorized code sets no message in this branch.
                        HttpURLConnection.HTTP_UNAUTHORIZED -> {
                            // no-op
                        }
                        10000 -> message2LiveData.setValue(false to "网络不给力")
                        else -> message2LiveData.setValue(false to "操作失败，请重试")
                    }
                    message2LiveData.postValue(Pair(false, "操作失败，请重试"))
                },
                onNext = {
                    if (it) submitAnswer()
                    else logger.info("错题重做-主观题上传中")
                }
            )
    }

    /**
     * 提交作答到服务器
     */
    private fun submitAnswer() {
        // Records a submit data point, tagged with the e-ink or Android port, before anything is
        // sent.
        AliyunDataLogConfig.dataBuriedPoint(
            "multi_question_training_submit",
            if (MacUtil.isEink()) DataBuriedPointPort.PORT_EINK else DataBuriedPointPort.PORT_ANDROID
        )
        // Reads the first page's training, so originData must be non-empty here.
        trainingId = originData[0].trainingList.trainingId
        // Built after the uploads have finished, so the remark ids written by the upload callbacks
        // are already in the wrappers.
        val bean: BookRemarkBean = createAnswerList()
        launchUI(exceptionHandler { _, exception, message ->
            var msg = message
            if (exception is WebApiException && exception.isDefault) msg = "网络不给力"
            logger.error("submitAnswer message:$msg")
            super.dismissLoading()
            message2LiveData.postValue(false to msg)
        }) {
            // The stored cost time is added to the time since the last save, e.g. 30000 ms stored
            // plus 12000 ms gives 42000 ms. Local answers are deleted only after
            // dataSource.submitAnswer returns, and submitEvent is posted last.
            withContext(Dispatchers.Default) {
                val oldCostTime = dataSource.queryCostTime(trainingId)
                logger.error("submitAnswer oldCostTime:$oldCostTime")
                bean.costTime += oldCostTime
                dataSource.submitAnswer(trainingId, bean)
                val deleteSuccess = dataSource.deleteAnswer(trainingId)
                logger.error("submitAnswer deleteSuccess:$deleteSuccess")
                submitEvent.postValue(true)
            }
            super.dismissLoading()
        }
    }

    /**
     * 保存作答
     */
    fun saveAnswer(isFinishView: Boolean = false) {
        // Falls back to an empty id when no pages are loaded.
        trainingId = originData.firstOrNull()?.trainingList?.trainingId ?: ""
        // With isFinishView, the finish signal is posted whether saving succeeds or fails.
        launchUI(exceptionHandler { _, exception, message ->
            var msg = message
            if (exception is WebApiException && exception.isDefault) msg = "网络不给力"
            logger.error("saveAnswer message:$msg")
            message2LiveData.postValue(false to msg)
            if (isFinishView) finishLiveData.postValue(true)
        }) {
            withContext(context = Dispatchers.Default) {
                val closeTime = System.currentTimeMillis()
                // Time since openTime, that is, since the view model was created or since the last
                // completed save.
                val costTime = closeTime - openTime

                val answerList = mutableListOf<TrainingAnswerEntity>()
                val remarkList = mutableListOf<TrainingAnswerRemarkEntity>()
                // Answer-region and stem-region entities are built separately from the whole
                // answerMap and questionMap and then concatenated.
                val (answers, remarks) = AnswerFactory.createLocalAnswerRegionAnswerList(
                    trainingId,
                    answerMap
                )
                val (questionAnswers, questionRemarks) = AnswerFactory.createLocalQuestionRegionAnswerList(
                    trainingId,
                    questionMap
                )
                answerList.addAll(answers)
                answerList.addAll(questionAnswers)
                remarkList.addAll(remarks)
                remarkList.addAll(questionRemarks)
                logger.info("saveAnswer answers:$answerList")
                // index is read here inside the coroutine, so it holds whatever value it has at
                // that moment.
                val saveSuccess =
                    dataSource.saveAnswer(trainingId, index, costTime, answerList, remarkList)
                // 更新open 时间
                openTime = System.currentTimeMillis()
                logger.info("saveAnswer saveSuccess:$saveSuccess")
                if (isFinishView) finishLiveData.postValue(true)
            }
        }
    }

    /**
     * 根据wrapper 数据创建用于上传作答的数据
     */
    private fun createAnswerList(): BookRemarkBean {
        // One PracticeAnswerBean per cached answer index. The same key selects the matching
        // question list and the originData entry.
        val practiceAnswerCreateList = arrayListOf<BookRemarkBean.PracticeAnswerBean>()
        answerMap.forEach { (index, answerDataList) ->
            val questionDataList = questionMap[index]
            val pairData = originData[index]
            val questionId = pairData.trainingList.questionId

            val practiceAnswerBean = BookRemarkBean.PracticeAnswerBean()
            practiceAnswerBean.questionId = questionId.toLong()
            practiceAnswerBean.questionType = pairData.trainingList.questionType
            practiceAnswerBean.stemAnswerList =
                createBookReformVO(answerDataList, questionDataList)
            practiceAnswerCreateList.add(practiceAnswerBean)
        }
        // Only the time since the last save; submitAnswer adds the stored total.
        val closeTime = System.currentTimeMillis()
        val costTime = closeTime - openTime
        logger.info("costTime $costTime")
        return BookRemarkBean().also {
            it.costTime = costTime
            it.practiceAnswerCreateList = practiceAnswerCreateList
        }
    }

    /**
     * 作答数据封装
     */
    private fun createBookReformVO(
        answerData: ArrayList<BookAnswerBeanWrapper>,
        questionData: ArrayList<BookQuestionBeadWrapper>?,
    ): List<BookReformVO> {
        // Builds one BookReformVO per answer wrapper, plus at most one more for stem-region
        // remarks.
        val bookReformVO = arrayListOf<BookReformVO>()
        for (answerDataWrapper in answerData) {
            val mReformVOList: ArrayList<AnswersBean> = arrayListOf()
            val questionType = QuestionType.getType(answerDataWrapper.bean.questionType)
            // A subjective wrapper yields one entry per handwriting slice, with answer set to that
            // slice's remarkId and the position index set to the slice number. Every entry shares
            // the wrapper-wide hasContent.
            if (questionType.isSubjective()) {
                answerDataWrapper.answerCache.forEachIndexed { finIndex, discrete ->
                    AnswersBean().run {
                        hasContent = answerDataWrapper.isEmptyHandwriting().not()
                        // order here, and stemId below, use !!, so a null raises
                        // NullPointerException, which reaches the launchUI handler in
                        // submitAnswer.
                        order = discrete.bean?.order!!
                        contentType = contentTypePatch(
                            type = QuestionType.getType(discrete.bean?.questionType),
                            contentRegion = ContentRegion.ANSWER_REGION
                        )
                        answer = discrete.remarkId
                        position = Position().apply {
                            this.index = finIndex
                            region = ContentRegion.ANSWER_REGION.value
                        }
                        mReformVOList.add(this)
                    }
                }
            } else {
                // An objective wrapper yields a single entry that carries the option answer and
                // the wrapper's questionIndex, and it is always marked as having content.
                AnswersBean().run {
                    hasContent = true
                    order = answerDataWrapper.bean.order!!
                    contentType = contentTypePatch(
                        type = QuestionType.getType(answerDataWrapper.bean.questionType),
                        contentRegion = ContentRegion.ANSWER_REGION
                    )
                    answer = answerDataWrapper.optionAnswer
                    position = Position().apply {
                        this.index = answerDataWrapper.questionIndex
                        region = ContentRegion.ANSWER_REGION.value
                    }
                    mReformVOList.add(this)
                }
            }
            BookReformVO().run {
                answers = mReformVOList
                stemId = answerDataWrapper.bean.stemId?.toLong()!!
                this.questionType = answerDataWrapper.bean.questionType
                bookReformVO.add(this)
            }
        }
        //多于一个作答时去掉第一个
        if (answerData.size > 1) {
            bookReformVO.removeAt(0)
        }
        //题干区域的作答
        val list = arrayListOf<AnswersBean>()
        // Each remark-cache entry of each question wrapper becomes a stem-region answer. Its
        // answer is looked up in remarkMap by the entry key, and that map was filled during the
        // upload.
        questionData?.forEach { questionBead ->
            val discrete = questionBead.getRemarkCache()
            // The position index is the entry's place in the cache sequence, and it restarts at 0
            // for each wrapper.
            discrete?.asSequence()?.forEachIndexed { index, entry ->
                val discreteKey = entry.key
                val discreteValue = entry.value
                val answersBean = AnswersBean()
                answersBean.apply {
                    hasContent = questionBead.pathIsEmpty().not()
                    // Self-created stems take their order from the stem's sort, others from the
                    // question order. Missing values become 0.
                    order = if (questionBead.isStemDTO) {
                        questionBead.stemDTOBean?.stem?.sort ?: 0
                    } else {
                        questionBead.questionBean?.order ?: 0
                    }
                    contentType = contentTypePatch(
                        type = QuestionType.getType(questionBead.questionBean?.questionType),
                        contentRegion = ContentRegion.STEM_REGION
                    )
                    answer = questionBead.remarkMap[discreteKey]
                    position = Position().apply {
                        this.index = index //题干下的定位
                        region = ContentRegion.STEM_REGION.value //区域
                    }
                }
                list.add(answersBean)
            }
        }
        // All stem-region answers are grouped under one VO that uses the first question wrapper's
        // stemId and type, both of which must be non-null.
        if (list.isNotEmpty()) {
            val questionBean = questionData?.get(0)?.questionBean
            BookReformVO().apply {
                answers = list
                stemId = questionBean!!.stemId?.toLong()!!
                questionType = questionBean.questionType
                bookReformVO.add(this)
            }
        }
        return bookReformVO
    }

    /**
     * 题干的手写数据提交
     */
    private fun getStemRegionRequests(
        questionBeadWrapper: Collection<List<BookQuestionBeadWrapper>>,
    ): ArrayList<Observable<List<String>>> {
        // Flattens every page's question wrappers into one list and creates one request per
        // wrapper.
        val wrappers = ArrayList<BookQuestionBeadWrapper>()
        questionBeadWrapper.forEach { wrapper ->
            wrapper.forEach { bookQuestion ->
                wrappers.add(bookQuestion)
            }
        }
        if (wrappers.isNullOrEmpty()) return arrayListOf()
        val requests = ArrayList<Observable<List<String>>>()
        wrappers.forEach { question ->
            //题干主要从这里提交作答的手写数据
            //插入空的切片数据
            if (question.getDiscreteCacheList().size == 0) question.setPath(0, arrayListOf())
            // Each request runs on the io scheduler. On emission it stores the returned id list as
            // the wrapper's remark map, which createBookReformVO later reads.
            requests.add(
                mDiscreteDataSource.submitHandwritingAsync(
                    question.getReceivedId(),
                    question.getDiscreteCacheList()
                ).subscribeOn(Schedulers.io())
                    .doOnNext {
                        question.setRemarkMap(it)
                    }
            )
        }
        return requests
    }

    /**
     * 答案的手写数据提交
     */
    private fun getAnswerRegionRequests(
        questionBeadWrapper: Collection<List<BookAnswerBeanWrapper>>,
    ): ArrayList<Observable<List<String>>> {
        // Only subjective answer wrappers are uploaded; objective ones carry their option answer
        // directly.
        val wrappers = ArrayList<BookAnswerBeanWrapper>()
        questionBeadWrapper.forEach { wrapper ->
            wrapper.forEach { bookQuestion ->
                val questionType = QuestionType.getType(bookQuestion.bean.questionType)
                if (questionType.isSubjective()) wrappers.add(bookQuestion)
            }
        }
        if (wrappers.isNullOrEmpty()) return arrayListOf()
        val requests = ArrayList<Observable<List<String>>>()
        wrappers.forEach { answer ->
            //插入空的切片数据
            if (answer.getDiscreteCacheList().size == 0) answer.setPath(0, arrayListOf())

            // The wrapper's auxContent is sent along with the slices, and the returned ids are
            // stored through setRemarkMap, as with stems.
            requests.add(
                mDiscreteDataSource.submitRemarkAndImageAsync(
                    answer.getReceivedId(),
                    answer.getDiscreteCacheList(),
                    answer.auxContent
                ).subscribeOn(Schedulers.io())
                    .doOnNext {
                        answer.setRemarkMap(it)
                    }
            )
        }
        return requests
    }

    /**
     * 上传手写
     *
     * 全部请求完成时发出 true
     */
    private fun uploadHandwriting(): Observable<Boolean> {
        // Stem requests are listed before answer requests, but merge subscribes to all of them
        // together, so emissions arrive in whatever order the requests deliver them.
        val stemRequests = getStemRegionRequests(questionMap.values)
        val answerRequests = getAnswerRegionRequests(answerMap.values)
        logger.info("uploadHandwriting stemRequests ${stemRequests.size} answerRequests ${answerRequests.size}")
        val requestList = arrayListOf<Observable<List<String>>>()
        requestList.addAll(stemRequests)
        requestList.addAll(answerRequests)
        logger.info("uploadHandwriting requestList ${requestList.size}")
        // count is local to this call and shared by all merged emissions.
        var count = 0
        // Each emission increments count and maps to whether count has reached the request total.
        // With 3 requests the stream emits false, false, true. With no requests, merge completes
        // without emitting, so the onNext in uploadAnswer does not run.
        return Observable.merge(requestList)
            .doOnNext {
                count++
                logger.info("主观题上传${GsonUtils.toGsonString(it)},上传个数$count,上传总数${requestList.size}")
            }
            .map { requestList.size == count }
    }

    /**
     * 添加wrapper到内部缓存
     */
    private fun addWrapper(
        index: Int,
        pair: Pair<ArrayList<BookQuestionBeadWrapper>, ArrayList<BookAnswerBeanWrapper>>,
    ) {
        // Both maps share the page-index key. This is the only place either map is written, so a
        // page's question and answer wrappers are stored together.
        questionMap[index] = pair.first
        answerMap[index] = pair.second
    }

    /**
     * 初始化构建题目数据
     */
    private fun buildQuestionData() {
        // Builds every page up front so that later buildData calls find them cached.
        repeat(originData.size) {
            val wrapper = buildQuestionData(index = it)
            addWrapper(it, wrapper)
        }
    }

    /**
     * 基于题目数据和作答数据构建自己需要的数据
     */
    private fun buildQuestionData(
        index: Int,
    ): Pair<ArrayList<BookQuestionBeadWrapper>, ArrayList<BookAnswerBeanWrapper>> {
        // Scores keyed by stemId are passed into the answer wrappers; a repeated stemId keeps the
        // last score.
        val wrongQuestionBean = originData[index]
        val questionScoreMap = mutableMapOf<String, Float>()
        wrongQuestionBean.assignmentContent.scores.forEach {
            questionScoreMap[it.stemId] = it.score
        }
        // 自编题补题干
        fun fillStemBean(
            question: ArrayList<BookQuestionBeadWrapper>?,
            answer: ArrayList<BookAnswerBeanWrapper>,
        ) {
            // Self-created stem wrappers borrow the first answer wrapper's bean as their
            // questionBean, or null when there are no answers.
            question?.forEach { questionWrapper ->
                if (questionWrapper.isStemDTO) {
                    questionWrapper.questionBean = answer.firstOrNull()?.bean
                }
            }
        }
        // Self-created questions use the stem-DTO conversion; others use the regular question
        // conversion.
        val questionDataList = if (wrongQuestionBean.isSelfCreate) {
            wrongQuestionBean.convertBookStemDTOBeadWrapper()
        } else {
            wrongQuestionBean.convertBookQuestionBeadWrapper()
        }

        val answerDataList = wrongQuestionBean.convertBookAnswerBeanWrapper(questionScoreMap)
        //构建之前做自编题数据数据补全
        fillStemBean(questionDataList, answerDataList)
        // Saved answers are keyed by stemId, and with a duplicate stemId the last list wins. The
        // stem lookup below uses questionBean.stemId, which fillStemBean has just set for
        // self-created stems.
        val answerBeanMap = mutableMapOf<String?, TrainingAnswerBean>()
        wrongQuestionBean.trainingList.stemAnswerList?.forEach {
            answerBeanMap[it.stemId] = it
        }

        questionDataList.forEach { data ->
            val sort = data.order
            val stemId = data.questionBean?.stemId
            answerBeanMap[stemId]?.answers?.let { list ->
                list.asSequence()
                    .filter { it ->
                        val condition = sort == it.order.toString()
                        // Stem-region answers are matched by stemId and by order, with the orders
                        // compared as strings. position must be non-null because of the !!.
                        it.position!!.region == ContentRegion.STEM_REGION.value && condition
                    }
                    .let { sequence ->
                        data.initAnswerInfo(
                            AnswerFactory.createQuestionRegionRemarkData(
                                sequence.toMutableList()
                            )
                        )
                    }
            }
        }
        // Answer wrappers take the answer-region entries. The first TEXT entry is parsed as the
        // text answer, and auxContent comes from the first entry's JSON.
        answerDataList.forEach { answer ->
            answerBeanMap[answer.bean.stemId]?.answers?.let { list ->
                list.filter { it ->
                    it.position?.region == ContentRegion.ANSWER_REGION.value
                }.let { l ->
                    //先获取文本作答
                    l.firstOrNull { it.contentType == ContentTypeEnum.TEXT.value }?.let { textAnswer ->
                        answer.str2Answer(textAnswer.answer)
                    }
                    //取第一条作答中的辅助数据
                    var auxContent = AuxContent(1, true)
                    // The default AuxContent(1, true) stays when there is no entry, the first
                    // entry's answer is empty, or the parsed NoteWritingBody has no auxContent. A
                    // non-empty auxContent that parses to null throws at !!.
                    val answersBean = l.firstOrNull()
                    if (answersBean != null && !TextUtils.isEmpty(answersBean.answer)) {
                        GsonUtils.toBean(answersBean.answer, NoteWritingBody::class.java)?.auxContent?.let {
                            if (!TextUtils.isEmpty(it)) {
                                auxContent = GsonUtils.toBean(it, AuxContent::class.java)!!
                            }
                        }
                    }
                    answer.auxContent = auxContent
                    answer.initAnswerInfo(AnswerFactory.createAnswerRegionRemarkData(l))
                }
            }
        }

        return questionDataList to answerDataList
    }

    /**
     * 填充题干信息
     *
     * 题干为自编题时，用第一条作答数据的题目信息填充
     */
    @Suppress("SameParameterValue")
    private fun fillQuestionBean(
        question: ArrayList<BookQuestionBeadWrapper>?,
        answer: ArrayList<BookAnswerBeanWrapper>?,
    ) {
        // Does the same filling as fillStemBean inside buildQuestionData, but get(0) throws on an
        // empty answer list when a stem-DTO wrapper is present.
        question?.forEach { questionWrapper ->
            if (questionWrapper.isStemDTO) {
                questionWrapper.questionBean = answer?.get(0)?.bean
            }
        }
    }

    /**
     * 构建题目数据
     */
    private fun buildData() {
        // Refills the stem beans, then publishes the page with first and last flags. For example,
        // index 0 of 3 pages gives isFirst true and isLast false.
        fun publish(
            question: ArrayList<BookQuestionBeadWrapper>?,
            answer: ArrayList<BookAnswerBeanWrapper>?,
        ) {
            fillQuestionBean(question, answer)
            val isFirst = index <= 0
            val isLast = index >= originData.lastIndex
            // Set synchronously, so buildData must run on the main thread.
            currentPageData.value =
                FifthTimes(question ?: arrayListOf(), answer ?: arrayListOf(), isFirst, isLast, index)
        }

        // A hit in either map counts as cached, and a missing side is published as an empty list.
        if (hasTheSubjectInCache()) return publish(
            questionMap[index],
            answerMap[index]
        )

        // On a cache miss the wrappers are built, stored, and then published.
        val buildWrapper = buildQuestionData(index)
        addWrapper(index, buildWrapper)
        return publish(buildWrapper.first, buildWrapper.second)
    }

    /**
     * 查询缓存中是否拥有当前数据
     */
    private fun hasTheSubjectInCache(): Boolean {
        // or evaluates both sides, and either key being present is enough.
        return questionMap.containsKey(index) or answerMap.containsKey(index)
    }

    /**
     * 题型补丁
     */
    private fun contentTypePatch(
        type: QuestionType?,
        contentRegion: ContentRegion,
    ): String? {
        // A null type yields null. Objective types are checked first and get handwriting in the
        // stem region and text elsewhere. Remaining comprehensive or subjective types get
        // handwriting, and any other type gets UNKNOW.
        return type?.run {
            when {
                isObjective() -> {
                    if (contentRegion == ContentRegion.STEM_REGION) ContentTypeEnum.HANDWRITING.value
                    else ContentTypeEnum.TEXT.value
                }
                isComprehensive() || isSubjective() -> ContentTypeEnum.HANDWRITING.value
                else -> ContentTypeEnum.UNKNOW.value
            }
        }
    }
}
