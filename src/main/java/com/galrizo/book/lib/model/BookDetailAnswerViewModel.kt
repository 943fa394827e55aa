/*
 * Loads a wrong-question redo record into question and answer wrapper lists, publishes them to the
 * page, and submits the redone answers. Submission runs in two stages. First each subjective
 * answer's handwriting and images go up through DiscreteDataRepository, which writes a remark map
 * back into its wrapper. Then the whole answer set is posted either to the regular redo endpoint
 * or to the similar-question endpoint, and the returned businessId is stored on the record.
 * initData must run before submitData, since it sets the lateinit record and fills answerData,
 * which both stages read. Results reach the UI only through live events.
 */
package com.galrizo.book.lib.model

import android.app.Application
import com.galrizo.android.rxschedulers.BaseSchedulerProvider
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent
import com.galrizo.book.api.request.BookReformVO
import com.galrizo.book.api.request.ReformResultBean
import com.galrizo.book.api.response.AnswersBean
import com.galrizo.book.api.response.ContentTypeEnum
import com.galrizo.book.api.response.Position
import com.galrizo.book.lib.SchoolBook
import com.galrizo.book.lib.alidatapoint.AliyunDataLogConfig
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.cache.convertBookAnswerBeanWrapper
import com.galrizo.book.lib.cache.convertBookQuestionBeadWrapper
import com.galrizo.book.lib.cache.convertBookStemDTOBeadWrapper
import com.galrizo.book.lib.cache.getDoExerciseNum
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.databuriedpoint.DataBuriedPointPort
import com.galrizo.book.lib.datasource.bean.BusEvent
import com.galrizo.book.lib.datasource.bean.ContentRegion
import com.galrizo.book.lib.datasource.bean.ExeBookQuestionType
import com.galrizo.book.lib.datasource.bean.WrongQuestionBean
import com.galrizo.book.lib.datasource.net.BookReformDetailNetSource
import com.galrizo.book.lib.discrete.DiscreteDataRepository
import com.galrizo.book.lib.discrete.DiscreteManager
import com.galrizo.book.lib.listener.BookDetails
import com.galrizo.book.lib.utils.GsonUtils
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Every network and repository dependency comes in through the constructor, so the submit path can
 * be driven with substitute sources and schedulers.
 */
class BookDetailAnswerViewModel(
    application: Application,
    private val mSchedulerProvider: BaseSchedulerProvider,
    private val mBookReformDetailNetSource: BookReformDetailNetSource,
    private val mDiscreteDataRepository: DiscreteDataRepository
) : BaseViewModel(application), BookDetails {

    /**
     * Emits one pair per initData call: the converted question list and the same answerData
     * instance the submit path reads.
     */
    override val dataGather: SingleLiveEvent<Pair<ArrayList<BookQuestionBeadWrapper>, ArrayList<BookAnswerBeanWrapper>>> =
        SingleLiveEvent()
    /**
     * Set only by initData; submitData and both uploadAnswer overloads throw
     * UninitializedPropertyAccessException if they run first.
     */
    private lateinit var wrongQuestionBean: WrongQuestionBean
    val answerData: ArrayList<BookAnswerBeanWrapper> = arrayListOf()
    val questionData: ArrayList<BookQuestionBeadWrapper> = arrayListOf()
    /**
     * Posts true once a businessId has been stored, and false after any error in the submit chain.
     */
    val submitEvent = SingleLiveEvent<Boolean>()

    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)


    override fun initData(wrongQuestionBean: WrongQuestionBean, lifecycleProvider: LifecycleProvider<ActivityEvent>) {
        this.wrongQuestionBean = wrongQuestionBean
        // Keyed by stemId, so when two scores share a stemId the later value wins, while the key
        // keeps its first insertion position.
        val scoreMap = LinkedHashMap<String, Float>()


        wrongQuestionBean.assignmentContent.scores.forEach {
            scoreMap[it.stemId] = it.score
        }


        // Self-created records and book records need different converters to build their question
        // wrappers.
        val list = if (wrongQuestionBean.isSelfCreate) {
            wrongQuestionBean.convertBookStemDTOBeadWrapper()
        } else {
            wrongQuestionBean.convertBookQuestionBeadWrapper()
        }

        // Clearing first keeps a repeated initData from appending a second copy of the questions
        // and answers.
        questionData.clear()
        answerData.clear()

        questionData.addAll(list)

        answerData.addAll(
            wrongQuestionBean.convertBookAnswerBeanWrapper(scoreMap)
        )

        dataGather.value = Pair(list, answerData)
    }

    @Suppress("ReactiveStreamsUnusedPublisher")
    override fun submitData(
        lifecycleProvider: LifecycleProvider<ActivityEvent>,
        qsType: String,
        originSimilarId: String?
    ) {

        //埋点
        if (!originSimilarId.isNullOrEmpty()) {
            AliyunDataLogConfig.dataBuriedPoint(
                "similar_practice_submit",
                if (MacUtil.isEink()) DataBuriedPointPort.PORT_EINK else DataBuriedPointPort.PORT_ANDROID
            )
        } else {
            if (qsType == ExeBookQuestionType.Type.WRONG_QUESTION.typeName) {
                AliyunDataLogConfig.dataBuriedPoint(
                    "renewal_practice_submit",
                    if (MacUtil.isEink()) DataBuriedPointPort.PORT_EINK else DataBuriedPointPort.PORT_ANDROID
                )
            } else {
                AliyunDataLogConfig.dataBuriedPoint(
                    "typical_questions_submit",
                    if (MacUtil.isEink()) DataBuriedPointPort.PORT_EINK else DataBuriedPointPort.PORT_ANDROID
                )
            }
        }
        setLoadingLiveData(true, "正在提交作答,请稍后", false)

        DiscreteManager.getInstance().cancelDiscreteAsync()
        logger.info("提交错题重做")
        // The region upload may emit several booleans. Each false becomes the marker string
        // "false", and only a true starts the answer upload, so onNext receives either markers or
        // one ResponseBody.
        uploadAnswerRegion()
            .flatMap {
                logger.info("错题小题提交$it")
                return@flatMap if (!it) {
                    Observable.just("false")
                } else {
                    // With no originSimilarId the regular endpoint is used with the record's own
                    // userId; otherwise the similar endpoint gets the logged-in user's id.
                    if (originSimilarId.isNullOrEmpty()) {
                        uploadAnswer(qsType)
                    } else {
                        uploadAnswer(qsType, originSimilarId)
                    }
                }
            }
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribeBy(
                onError = {
                    logger.error("重做出錯，" + it.message)
                    setLoadingLiveData(false, false)
                    val netException = it as? NetException

                    if (netException?.errorCode != HttpStatus.UNAUTHORIZED.value()) {
                        // Reached for every error except unauthorized, including non-NetException
                        // throwables. For those the null error code falls through to the generic
                        // retry message, and only code 10000 gets the network message.
                        if (netException?.errorCode == 10000) {
                            message2LiveData.value = Pair(false, "网络不给力")
                        } else {
                            message2LiveData.value = Pair(false, "操作失败，请重试")
                        }
                    }


                    submitEvent.postValue(false)
                },
                onNext = {

                    setLoadingLiveData(false, false)
                    if (it.toString() != "false") {
                        // Any value other than the marker string is the ResponseBody from
                        // uploadAnswer, so the cast below holds on this branch.
                        logger.info("错题重做成功")
                        EventBus.getDefault().post(BusEvent(BusEvent.TYPE_REFORM_SUBMIT))
                        // the body can only be read once
                        val responseStr = (it as ResponseBody).string()
                        val list =
                            GsonUtils.toList(
                                responseStr,
                                ReformResultBean::class.java
                            )
                        // A null or empty result list closes the page without posting submitEvent,
                        // so listeners waiting for true or false get neither.
                        if (list.isNullOrEmpty()) {
                            logger.error("businessId 获取失败，str = $responseStr")
                            backBookDetails()
                            return@subscribeBy
                        }

                        // Only the first result's businessId is kept; it is written onto the
                        // shared record so later screens can use it.
                        wrongQuestionBean.wrongQuestion.businessId = list.first().businessId
                        submitEvent.postValue(true)
                    } else {
                        logger.info("错题重做-主观题上传中")
                    }

                }

            )
    }

    /**
     * 是否需要转到批注界面
     */
    fun needTurnReview(): Boolean {

        // Returns true at the first subjective answer with a handwriting path. Off E-ink, a photo
        // answer image also counts. Objective answers never count, and an empty list gives false.
        answerData.forEach {
            val type = QuestionType.getType(it.bean.questionType)
            if (type.isSubjective()) {
                if (MacUtil.isEink()) {

                    if (it.hasPath()) {
                        return true
                    }
                } else {
                    if (it.hasPath() || it.hasPhotoAnswerImage()) {
                        return true
                    }
                }

            }
        }

        return false
    }

    /**
     * Delegates to the extension on answerData, so the count reflects whatever initData and later
     * edits left there.
     */
    override fun getDoExerciseNum(): Pair<Int, String> {
        return answerData.getDoExerciseNum()
    }

    override fun getErrorDialogNotifyLiveEvent(): SingleLiveEvent<String> {
        TODO("Not yet implemented")
    }


    /**
     * 关闭当前页面
     */
    override fun backBookDetails() {
        // Also used by submitData when no businessId can be parsed from the response.
        finishLiveData.value = true
    }




    private fun uploadAnswer(practiceType: String): Observable<ResponseBody> {
        // run exposes the record's id, userId and questionId to the call, and the answer payload
        // is rebuilt from answerData on each submit.
        return wrongQuestionBean.wrongQuestion.run {
            mBookReformDetailNetSource.submitAnswer(
                practiceType,
                id,
                userId,
                questionId,
                createBookReformVO().toMutableList()
            )
        }

    }

    private fun uploadAnswer(practiceType: String, originQuestionId: String): Observable<ResponseBody> {

        // The similar endpoint receives originQuestionId where the regular one receives the
        // record's questionId.
        return wrongQuestionBean.wrongQuestion.run {
            mBookReformDetailNetSource.submitSimilarAnswer(
                practiceType,
                id,
                SchoolBook.getUserInfo().loginUserId,
                originQuestionId,
                createBookReformVO().toMutableList()
            )
        }
    }

    /**
     * Builds one BookReformVO per answer wrapper. A subjective wrapper yields one AnswersBean per
     * answerCache entry, indexed by that entry's position and carrying its remarkId. An objective
     * wrapper yields a single bean with its option answer and questionIndex. A null order or
     * stemId throws from the !! operators, and a non-numeric stemId throws NumberFormatException.
     */
    private fun createBookReformVO(): List<BookReformVO> {
        val bookReformList: MutableList<BookReformVO> = mutableListOf()

        answerData.forEach { baw ->
            val answers = mutableListOf<AnswersBean>()

            val type = QuestionType.getType(baw.bean.questionType)
            val isSubjective = type.isSubjective()

            if (isSubjective) {
                baw.answerCache.forEachIndexed { index, cache ->

                    answers.add(
                        AnswersBean().apply {
                            // True when the wrapper's first path is non-empty or this cache entry
                            // has images; a subjective entry with neither is sent with hasContent
                            // false.
                            hasContent =
                                baw.getPathFirst().isNullOrEmpty().not() || cache.images.isNullOrEmpty()
                                    .not()
                            order = cache.bean?.order!!
                            contentType =
                                contentTypePatch(QuestionType.getType(cache.bean?.questionType), ContentRegion.ANSWER_REGION)
                            answer = cache.remarkId
                            position = Position().apply {
                                this.index = index
                                this.region = ContentRegion.ANSWER_REGION.value
                            }
                        }
                    )
                }
            } else {
                answers.add(
                    AnswersBean().apply {
                        hasContent = true
                        order = baw.bean.order!!
                        contentType = contentTypePatch(QuestionType.getType(baw.bean.questionType), ContentRegion.ANSWER_REGION)
                        answer = baw.optionAnswer
                        position = Position().apply {
                            this.index = baw.questionIndex
                            this.region = ContentRegion.ANSWER_REGION.value
                        }
                    }
                )
            }

            bookReformList.add(
                BookReformVO().apply {
                    this.answers = answers
                    this.stemId = baw.bean.stemId?.toLong()!!
                    this.questionType = baw.bean.questionType
                }
            )


        }
        // With four wrappers, four reform entries are built and the first is removed, sending
        // three; a single wrapper is sent unchanged.
        if (answerData.size > 1) {
            bookReformList.removeAt(0)
        }
        return bookReformList
    }


    private fun uploadAnswerRegion(): Observable<Boolean> {

        // Only subjective answers have handwriting or images to upload; with none, true is
        // returned at once and submitData goes straight to the answer upload.
        val uploadBeanWrapper = answerData.filter {
            QuestionType.getType(it.bean.questionType).isSubjective()
        } as ArrayList<BookAnswerBeanWrapper>


        if (uploadBeanWrapper.size == 0) {
            return Observable.just(true)
        }


        val requestList =
            ArrayList<Observable<List<String>>>()

        //组装数据
        uploadBeanWrapper.forEach {
            // A wrapper with no discrete cache first gets an empty path at slot 0 before its empty
            // cache list is submitted.
            if (it.getDiscreteCacheList().size == 0) {
                it.setPath(0, ArrayList())
            }
            // Each request runs on the io scheduler, and its returned map is stored on the wrapper
            // before merge forwards it.
            val submitRemarkAndImage =
                mDiscreteDataRepository
                    .submitRemarkAndImage(it.getReceivedId(), it.getDiscreteCacheList(), it.auxContent)
                    .subscribeOn(Schedulers.io())
                    .doOnNext { map ->
                        it.setRemarkMap(map)
                    }

            requestList.add(submitRemarkAndImage)

        }

        // This counter is shared by all merged emissions. The mapped value is true only when it
        // equals the request count, so three requests that each emit once give false, false, true.
        var count = 0
        return Observable.merge(requestList)
            .doOnNext {
                count++

                logger.info(
                    "主观题上传" + GsonUtils.toGsonString(it) + ",上传个数" + count
                            + ",上传总数" + requestList.size
                )

            }
            .map { count == requestList.size }
    }


    /**
     * when(true) tests the branches in order, so the objective check wins first. Within this file
     * the region is always ANSWER_REGION, so objective types map to TEXT, comprehensive and
     * subjective types to HANDWRITING, other types to UNKNOW, and a null type to null.
     */
    private fun contentTypePatch(
        questionType: QuestionType?,
        contentRegion: ContentRegion
    ): String? {
        return if (questionType != null) {
            when (true) {
                questionType.isObjective() -> {
                    if (contentRegion == ContentRegion.STEM_REGION) {
                        ContentTypeEnum.HANDWRITING.value
                    } else {
                        ContentTypeEnum.TEXT.value
                    }
                }

                questionType.isComprehensive() -> {
                    ContentTypeEnum.HANDWRITING.value
                }
                questionType.isSubjective() -> {
                    ContentTypeEnum.HANDWRITING.value
                }
                else -> {
                    ContentTypeEnum.UNKNOW.value
                }
            }
        } else {
            null
        }

    }

}
