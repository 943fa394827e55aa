/*
 * Loads the detail view of one classroom exercise question and builds display lists from its
 * sub-questions. syncDetailData first starts an appraise sync in a coroutine, which sets
 * hasReviews and the loading state. It then zips four data-source streams (answers, comments, stem
 * answer, remarks) into one result and posts its parts to answerList, commentList and
 * stemAnswerPicList. doTypicalCheck reports its outcome through the inherited message2LiveData,
 * and both Rx paths send 401 errors to finishLiveData. The Rx chains work on io, deliver on ui and
 * stop at the activity's DESTROY event.
 */
package com.galrizo.book.lib.model

import android.app.Application
import com.galrizo.android.rxschedulers.BaseSchedulerProvider
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent
import com.galrizo.book.api.request.TypicalQsCheckDto
import com.galrizo.book.api.response.BaseImg
import com.galrizo.book.api.response.BookQuestionType
import com.galrizo.book.api.response.ClassExeSubQuestion
import com.galrizo.book.api.response.ClassExeUniversalListBean
import com.galrizo.book.api.response.ClassroomRemarkResponse
import com.galrizo.book.api.response.ContentPosition
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.AppraiseDataSource
import com.galrizo.book.lib.datasource.ClassExeDetailDataSource
import com.galrizo.book.lib.datasource.bean.ExeAnswerBean
import com.galrizo.book.lib.datasource.bean.RecordExtraBean
import com.galrizo.book.lib.exceptionHandler
import com.galrizo.book.lib.utils.GsonUtils
import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import com.galrizo.net.exception.WebApiException
import com.galrizo.scholl_book_library.R
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Observable
import java.util.Collections
import kotlinx.coroutines.async
import org.slf4j.LoggerFactory

/**
 * @description 课堂练习题目详情viewmodel
 */
class ClassExeDetailViewModel constructor(
    application: Application,
    private val mSchedulerProvider: BaseSchedulerProvider,
    private val mAppraiseDataSource: AppraiseDataSource,
    private val classExeDetailDataSource: ClassExeDetailDataSource
) : BaseViewModel(application) {
    /**
     * Logs go to the logger named by LoggerConfig.NOTE, so these lines appear with that module's
     * other log output.
     */
    private val logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)

    // 是否加载成功
    private val loadResult = SingleLiveEvent<Boolean>()
    // 点评状态
    private val hasReviews = SingleLiveEvent<Boolean>()

    // 作答列表
    val answerList = SingleLiveEvent<List<ExeAnswerBean>>()

    // 点评列表
    val commentList = SingleLiveEvent<List<RecordExtraBean>>()

    // 点评列表
    val reviewsList = SingleLiveEvent<List<RecordExtraBean>>()


    /**
     * The first list holds the stem answer image URLs parsed from JSON. The second holds every
     * remark whose position is STEM.
     */
    val stemAnswerPicList = SingleLiveEvent<Pair<List<String>, List<ClassroomRemarkResponse>>>()


    /**
     * This exposes the private hasReviews event for observing. It is written only by
     * initAppraiseData.
     */
    fun getIsReviews(): SingleLiveEvent<Boolean> = hasReviews

    /**
     * Works out which question ids each request needs, starts the appraise sync and then runs the
     * zipped detail requests. The lifecycle provider ends the Rx subscription at the activity's
     * DESTROY event.
     */
    fun syncDetailData(
        lifeProvider: LifecycleProvider<ActivityEvent>,
        exeId: String,
        universalBean: ClassExeUniversalListBean?
    ) {
        // A null bean gives an empty questionId, and every request below is still sent with it.
        val questionId = universalBean?.questionId ?: ""

        //点评用到的所有questionId
        val answerIdList = arrayListOf<String>()
        //作答用到的questionId
        val answerQuestionId = arrayListOf<String>()

        // The appraise sync runs in its own coroutine, apart from the zip below, so a failure
        // there does not stop the answer data from loading.
        initAppraiseData(exeId, questionId)

        //answerId 默认使用questionId
        var answerId: String = questionId
        //处理综合套题
        if (universalBean?.isCusQuestion == false && !universalBean.classExeQuestionBean?.sub_questions.isNullOrEmpty()) {
            //如果是综合套题，就使用questionList中的sub_questions[0]的question_id
            val sub_questions = universalBean.classExeQuestionBean?.sub_questions
            // The if-condition already required sub_questions to be non-empty, so index 0 exists.
            // For example, sub-question ids [a, b] make answerId a.
            answerId = sub_questions!![0].question_id


            // For a composite set both id lists hold only the parent questionId. The sub-question
            // id is used only for the stem answer request.
            answerIdList.add(questionId)
            answerQuestionId.add(questionId)

        } else {
            //处理自定义题
            answerIdList.add(questionId)

            // This branch also runs when the bean is null or has no sub-questions. With custom
            // questions q1 and q2, answerIdList becomes [questionId, q1, q2] and answerQuestionId
            // becomes [q1, q2]. With a null bean they are [""] and empty.
            universalBean?.classExeCusQuestion?.quesList?.forEach {

                answerIdList.add(it.questionId)
                answerQuestionId.add(it.questionId)

            }

        }
        logger.info("练习ID${exeId},错题ID${questionId},题干作答ID${answerId}")


        // The zip combines the items of the four sources by position, so a result needs one item
        // from each source. An error from any source goes to the single error handler.
        Observable.zip(

            classExeDetailDataSource.getExeAnswerInfo(
                exeId,
                questionId,
                answerQuestionId,
                universalBean
            ),//作答列表
            classExeDetailDataSource.getClassExeComment(exeId, universalBean),//评论列表
            classExeDetailDataSource.getClassExeStemAnswer(exeId, answerId),//题干的作答列表
            classExeDetailDataSource.getClassExeRemarks(exeId, answerIdList),

            { answerList, commentList, stemAnswerInfo, remarkList ->
                /*
                   数据处理，把作答位置的批注按照sub_question过滤出来重新塞到answer返回bean
                 */
                answerList.forEach {
                    // Each answer's remark list is replaced with the remarks that match its
                    // subQuestionId and have ANSWER position. Answers without a response bean are
                    // left as they are.
                    it.classExeAnswerResponse?.let { bean ->
                        //根据数据类型过滤
                        bean.classroomRemarkList =
                            remarkList.filter { remark -> remark.subQuestionId == bean.subQuestionId && remark.position == ContentPosition.ANSWER.value }
                    }

                }
                val pairFirst = mutableListOf<String>()
                //如果题干作答存在
                if (stemAnswerInfo.answerImage.stemImages.length > 0) {
                    val list =
                        GsonUtils.toList(stemAnswerInfo.answerImage.stemImages, String::class.java)
                    pairFirst.addAll(list ?: emptyList())

                }
                val pairSecond = mutableListOf<ClassroomRemarkResponse>()
                //筛选出题干位置的批注
                remarkList.forEach {
                    // STEM remarks are gathered from the whole remark list, with no filter by
                    // sub-question.
                    if (it.position == ContentPosition.STEM.value) {
                        pairSecond.add(it)
                    }
                }

                // The Triple order (answers, comments, stem pair) is what the success handler
                // reads as first, second and third.
                Triple(answerList, commentList, Pair(pairFirst, pairSecond))


            }).subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .compose(lifeProvider.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({
                // postValue is used even though delivery is already on the ui scheduler.
                answerList.postValue(it.first)
                commentList.postValue(it.second)
                stemAnswerPicList.postValue(it.third)

            }, {
                logger.error("获取课堂练习作答出错${it.message}")
                // A 401 closes the screen. Any other NetException shows "network is poor" for code
                // 10000, or a generic retry message otherwise, and sets loadResult to false. Any
                // non-network error also closes the screen.
                if (it is NetException) {
                    if (it.errorCode == HttpStatus.UNAUTHORIZED.value()) {
                        // setValue needs the main thread, which observeOn(ui) provides here.
                        finishLiveData.value = true
                    } else {
                        if (it.errorCode == 10000) message2LiveData.value =
                            Pair(false, "网络不给力") else message2LiveData.value =
                            Pair(false, "操作失败，请重试")
                        loadResult.value = false
                    }
                } else {
                    finishLiveData.value = true
                }
            })
    }

    /**
     * 标记典型题
     */
    fun doTypicalCheck(
        lifeProvider: LifecycleProvider<ActivityEvent>,
        typicalQsCheckDto: TypicalQsCheckDto
    ) {
        // The isTypical flag in the dto chooses both the success text (saved to or removed from
        // the book) and the failure text.
        classExeDetailDataSource.doTypicalCheck(typicalQsCheckDto)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .compose(lifeProvider.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({
                if (typicalQsCheckDto.isTypical) {
                    message2LiveData.value = Pair(true, "成功收藏典型题至学本")
                } else {
                    message2LiveData.value = Pair(true, "已从学本中移除典型题")
                }
            }, {
                logger.error("标记典型题出错${it.message}")
                // Only a 401 closes the screen. Every other error shows the failure text that
                // matches isTypical.
                if (it is NetException && it.errorCode == HttpStatus.UNAUTHORIZED.value()) {
                    finishLiveData.value = true
                } else {
                    if (typicalQsCheckDto.isTypical) {
                        message2LiveData.value = Pair(false, "典型题收藏失败")
                    } else {
                        message2LiveData.value = Pair(false, "典型题移除失败")
                    }
                    loadResult.value = false
                }
            })
    }

    /**
     * 初始化点评数据
     */
    private fun initAppraiseData(exerciseId: String, questionId: String) {
        logger.info("appraise initAppraiseData exerciseId:$exerciseId questionId:$questionId")
        // The failure text comes from the sync_appraise_failed resource unless the error is a
        // default WebApiException, which shows "network is poor". The loading dialog is dismissed
        // on this path too.
        launchUI(exceptionHandler(R.string.sync_appraise_failed) { coroutineContext, exception, message ->
            var errorMessage = message
            if (exception is WebApiException && exception.isDefault) {
                errorMessage = "网络不给力"
            }
            logger.error("appraise initData message:$errorMessage")
            super.dismissLoading()
            message2LiveData.postValue(Pair(false, errorMessage))
        }) {
            // The loading dialog is shown before the sync and is dismissed only after await
            // returns or the handler runs.
            super.setLoadingLiveData(true, "点评加载中，请稍后", false)

            val async = async {
                // hasReviews becomes true only when the synced list is non-null and non-empty.
                val list = mAppraiseDataSource.syncClassExeAppraise(exerciseId, questionId)
                //设置批阅状态
                hasReviews.postValue((list != null && list.isNotEmpty()))
            }
            async.await()
            super.dismissLoading()
        }
    }


    /**
     * Flattens the stem images of all sub-questions, in order, into one list. A null input or
     * sub-questions without images give an empty list.
     */
    fun getQuestionStemList(sub_questions: List<ClassExeSubQuestion>?): List<BaseImg> {
        val list: MutableList<BaseImg> = ArrayList()
        if (sub_questions != null) {
            for (item in sub_questions) {
                //题干
                if (!item.stem_image.isNullOrEmpty()) {
                    list.addAll(item.stem_image as MutableList<BaseImg>)
                }
            }
        }
        return list
    }

    /**
     * 获取解析
     * @param sub_questions 子题
     * @return
     */
    fun getQuestionSolution(sub_questions: List<ClassExeSubQuestion>?): List<RecordExtraBean> {
        // Each explanation image becomes one RecordExtraBean. Only the first image of each
        // question carries the type label, so the labels mark where each question starts.
        val list: MutableList<RecordExtraBean> = ArrayList()
        if (sub_questions != null) {
            // Index 0 is treated as the main question and every later index as a numbered
            // sub-question.
            for ((index, item) in sub_questions.withIndex()) {
                if (index > 0) {
                    //解析
                    val imageList = item.explanation_image
                    if (imageList != null) {
                        for ((itemIndex, image) in imageList.withIndex()) {
                            val recordExtraBean = RecordExtraBean()
                            recordExtraBean.rawBitmap = Collections.singletonList(image)
                            // For example, sub-question index 2 with three images gives the labels
                            // "(2)." plus its type name, then "", then "".
                            recordExtraBean.tipText =
                                if (itemIndex == 0) "($index)." + BookQuestionType.getType(item.question_type).getName() else ""
                            list.add(recordExtraBean)

                        }
                    }
                } else {
                    //获取题目类型，判断如果是综合套题则只显示子题的
                    val mType = BookQuestionType.getType(item.question_type)
                    // A comprehensive main question adds no explanation of its own, so only its
                    // sub-questions' explanations appear.
                    if (!mType.isComprehensive) {
                        //解析
                        val imageList = item.explanation_image
                        if (imageList != null) {
                            for ((itemIndex, image) in imageList.withIndex()) {
                                val recordExtraBean = RecordExtraBean()
                                recordExtraBean.rawBitmap = Collections.singletonList(image)
                                // The main question's label is the type name alone, with no
                                // number.
                                recordExtraBean.tipText =
                                    if (itemIndex == 0) BookQuestionType.getType(item.question_type).getName() else ""
                                list.add(recordExtraBean)
                            }
                        }
                    }
                }
            }
        }
        // A null input or no explanation images give an empty list.
        return list
    }

}
