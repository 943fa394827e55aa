/*
 * Backs a screen for reviewing a student's answers to a wrong question. It builds the list the
 * screen shows, finds answers that still lack a right/wrong mark, and uploads the marks.
 * checkNotReviewAnswer yields a confirmation prompt or null before submitting, and
 * convertReviewData produces adapter items from the same answer wrappers. submitReview turns the
 * wrappers into result beans through buildReviewResult and sends them through dataSource. On
 * success it logs a data point, posts to finishLiveData and EventBus, and finishes the passed
 * activity.
 */
package com.galrizo.book.lib.wrongreform.review

import android.app.Activity
import android.app.Application
import android.widget.ImageView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.book.api.request.ReformResultBean
import com.galrizo.book.api.response.Content
import com.galrizo.book.lib.alidatapoint.AliyunDataLogConfig
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.databuriedpoint.DataBuriedPointPort
import com.galrizo.book.lib.datasource.FormReviewDataSource
import com.galrizo.book.lib.datasource.bean.BusEvent
import com.galrizo.book.lib.datasource.bean.WrongQuestionBean
import com.galrizo.book.lib.exceptionHandler
import com.galrizo.book.lib.model.QuestionType
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.net.exception.WebApiException

import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel

import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

class StudentReviewViewModel(
        application: Application,
        val dataSource: FormReviewDataSource
) : BaseViewModel(application) {

    private val logger = LoggerFactory.getLogger(LoggerConfig.REVIEW.logName)

    /**
     * Cancelled and closed in onCleared.
     */
    private val channel = Channel<ImageView>()


    /**
     * Cancels, then closes the channel when the ViewModel is cleared, so nothing stays suspended
     * on it past the ViewModel's lifetime.
     */
    override fun onCleared() {
        super.onCleared()
        channel.cancel()
        channel.close()
    }


    /**
     * Does nothing but log when answerList is null or empty, so no loading state is shown and no
     * request is made in that case.
     */
    fun submitReview(
            activity: Activity,
            practiceType: String,
            wrongQuestionBean: WrongQuestionBean,
            answerList: List<BookAnswerBeanWrapper>?
    ) {
        if (answerList.isNullOrEmpty()) {
            logger.error("未知错误，作答数据为null")
            return
        }
        launchUI(exceptionHandler { _, exception, msg ->
            var message = msg
            // A default WebApiException has its message replaced by a fixed network prompt. Every
            // failure dismisses loading and posts Pair(false, message) for the UI to show.
            if (exception is WebApiException && exception.isDefault) message = "网络不给力"
            logger.error("appraise initData message:$message")
            dismissLoading()
            message2LiveData.postValue(Pair(false, message))
        }) {
            setLoadingLiveData(true, "正在上传批阅结果，请稍后", false)
            // The steps after dataSource.submitReview run only if that call returns without
            // throwing, so the data point, finish signal, bus event and activity.finish() all
            // depend on a successful upload.
            val job = async {
                dataSource.submitReview(practiceType,
                        wrongQuestionBean.wrongQuestion.id,
                        wrongQuestionBean.wrongQuestion.questionId,
                        buildReviewResult(
                                wrongQuestionBean.wrongQuestion.id,
                                wrongQuestionBean.wrongQuestion.businessId,
                                answerList)
                )
                val eventMap = HashMap<String, String>()
                eventMap["question_id"] = wrongQuestionBean.wrongQuestion.id
                AliyunDataLogConfig.dataBuriedPoint("read_over", if (MacUtil.isEink()) DataBuriedPointPort.PORT_EINK else DataBuriedPointPort.PORT_ANDROID, eventMap)
                finishLiveData.postValue(true)
                EventBus.getDefault().post(BusEvent(BusEvent.TYPE_REFORM_SUBMIT))
                activity.finish()
            }
            // Awaiting lets a failure inside async reach the launchUI exception handler. Loading
            // is dismissed here only on success, because the handler dismisses it on failure.
            job.await()
            dismissLoading()
        }

    }


    /**
     * Returns one ReformResultBean per non-composite answer, in input order, and logs one data
     * point per answer. For example, three wrappers where one is composite and one is unmarked
     * give two beans, and the unmarked bean has a null markResult. The id parameter goes only into
     * the data point, not into the beans.
     */
    internal fun buildReviewResult(
            id: String, businessId: String, answerList: List<BookAnswerBeanWrapper>
    ): List<ReformResultBean> {
        val list = ArrayList<ReformResultBean>()
        for (beanWrapper in answerList) {
            if (QuestionType.getType(beanWrapper.bean.questionType) == QuestionType.COMPREHENSIVE) {
                continue
            }
            val eventMap = HashMap<String, String>()
            eventMap["question_id"] = id
            val msb = StringBuilder()
            val reformResultBean = ReformResultBean()

            reformResultBean.businessId = businessId
            reformResultBean.stemId = beanWrapper.bean.stemId.toString()
            // An unmarked answer records "-" in the data point and leaves markResult null. A
            // marked one records its code and stores its typeName.
            beanWrapper.reviewResult.let {
                if (it == null) {
                    msb.append("-")
                    null
                } else {
                    msb.append(it.code)
                    it.typeName
                }
            }.let {
                reformResultBean.markResult = it
            }

            // A null or empty question type is stored as null rather than as an empty string.
            beanWrapper.bean.questionType.let {
                if (it.isNullOrEmpty()) {
                    null
                } else {
                    it.toString()
                }
            }.let {
                reformResultBean.questionType = it
            }

            list.add(reformResultBean)
            val resultMsg = msb.toString()
            eventMap["result_speedy_mark_question"] = resultMsg
            AliyunDataLogConfig.dataBuriedPoint("speedy_mark_question", if (MacUtil.isEink()) DataBuriedPointPort.PORT_EINK else DataBuriedPointPort.PORT_ANDROID, eventMap)
        }

        return list
    }


    /**
     * Returns null when there are no answers or when every subjective answer that has content is
     * marked. Otherwise it returns a prompt that names the unmarked questions.
     */
    fun checkNotReviewAnswer(
            wrongQuestionBean: WrongQuestionBean,
            answerList: List<BookAnswerBeanWrapper>?
    ): String? {
        val indexList = ArrayList<String>()
        if (answerList.isNullOrEmpty()) return null

        answerList.forEach {
            val type = QuestionType.getType(it.bean.questionType)
            if (type == QuestionType.COMPREHENSIVE) return@forEach
            // Objective questions are skipped, since only subjective answers are checked here for
            // a missing mark.
            if (type.isObjective) return@forEach
            // On e-ink devices only a handwriting path counts as an answer. Elsewhere an attached
            // photo also counts.
            val hasAnswer = if (MacUtil.isEink()) it.hasPath()
            else it.hasPath() || it.hasPhotoAnswerImage()
            if (hasAnswer && it.reviewResult == null)
                // A questionIndex of 0 is reported as "1".
                indexList.add(if (it.questionIndex == 0) "1" else it.questionIndex.toString())
        }
        if (indexList.isEmpty()) return null

        // Sub-questions decide whether the prompt lists each unmarked index or gives a single one
        // or a generic one.
        val isParse = wrongQuestionBean.assignmentContent.questionContent.content.subQuestions.size > 0

        val sb = StringBuilder()
        indexList.forEach {
            if (isParse)
                // Each index becomes "（n）、" and self-created questions prefix it with their sort.
                // With sort 5 and indexes 2 and 3 the text builds to "5（2）、5（3）、", and the
                // substring below drops the trailing separator.
                sb.append("${if (wrongQuestionBean.isSelfCreate) wrongQuestionBean.assignmentContent.sort else ""}（$it）、")
        }
        // A self-created question without sub-questions names only the first unmarked index. Other
        // questions without sub-questions get a prompt that names no index.
        return if (wrongQuestionBean.isSelfCreate) {
            if (isParse) {
                "当前第${sb.toString().substring(0, sb.length - 1)}题未判断正误，确认完成批阅？"
            } else {
                "当前第${indexList[0]}题未判断正误，确认完成批阅？"
            }
        } else {
            if (isParse) "当前第${sb.toString().substring(0, sb.length - 1)}题未判断正误，确认完成批阅？"
            else "当前试题未判断正误，确认完成批阅？"
        }
    }

    //    Builds the review list: answer card first, then answers and explanations
    fun convertReviewData(
            answerBean: List<BookAnswerBeanWrapper>,
            wrongQuestionBean: WrongQuestionBean?
    ): List<MultiItemEntity>? {
        // The two title entries always frame the answer cards. With a null wrongQuestionBean only
        // these and the cards are returned.
        val multiItemEntities = ArrayList<MultiItemEntity>()
        multiItemEntities.add(ReviewTitleEntity("题干答题卡"))
        multiItemEntities.addAll(answerBean)

        multiItemEntities.add(ReviewTitleEntity("答案与解析"))
        wrongQuestionBean?.let {

            val answerList = ArrayList<MultiItemEntity>()
            val parseList = ArrayList<MultiItemEntity>()
            val contentBean = it.assignmentContent.questionContent.content

            if (contentBean.subQuestions.size == 0) {
                answerList.addAll(getAnswerList(contentBean))
                parseList.addAll(getParsList(contentBean))
            } else {//组合题
                answerList.addAll(getAnswerList(contentBean))
                parseList.addAll(getParsList(contentBean))
                contentBean.subQuestions.onEachIndexed { index, subQuestionsBean ->
                    answerList.addAll(getAnswerList(subQuestionsBean, true, index))
                    parseList.addAll(getParsList(subQuestionsBean, true, index))
                }
//        Mark the first answer and the first explanation item
                if (answerList.isNotEmpty()) (answerList[0] as ReviewSolutionEntity).isFirst = true
                if (parseList.isNotEmpty()) (parseList[0] as ReviewSolutionEntity).isFirst = true

            }
            // When there are neither answer nor explanation images, the method returns early with
            // the cards followed by a single placeholder entry with index -1.
            if (answerList.isEmpty() && parseList.isEmpty()) {
                multiItemEntities.clear()
                multiItemEntities.add(ReviewTitleEntity("题干答题卡"))
                multiItemEntities.addAll(answerBean)
                multiItemEntities.add(ReviewTitleEntity("答案与解析"))
                multiItemEntities.add(ReviewSolutionEntity(-1, false, null, false, true))
                return multiItemEntities
            }

            // Only explanations exist, so an answer placeholder keeps an answer slot in the list.
            if (parseList.isNotEmpty() && answerList.isEmpty()) {
                answerList.add(ReviewSolutionEntity(-1, true, null, true, isShowEmpty = false))
            }
            // An explanation placeholder is added whenever there are no explanation images.
            if (parseList.isEmpty()) {
                parseList.add(ReviewSolutionEntity(-1, false, null, true, isShowEmpty = false))
            }


            multiItemEntities.addAll(answerList)
            multiItemEntities.addAll(parseList)
        }

        return multiItemEntities
    }

    //    Builds explanation entries from the explanation images
    private fun getParsList(
            contentBean: Content, isComprehensive: Boolean = false, subQuestionsIndex: Int = 0
    ): List<MultiItemEntity> {
        // Builds one explanation entry, flagged false, per png in explanationImage. Only the first
        // image of a non-composite content is marked first.
        val list = ArrayList<MultiItemEntity>()
        contentBean.explanationImage.png.onEachIndexed { index1, imgRaw ->
            val parseEntity = ReviewSolutionEntity(
                    if (isComprehensive) subQuestionsIndex else index1, false, imgRaw,
                    index1 == 0 && !isComprehensive
            )
            list.add(parseEntity)
        }
        return list
    }

    private fun getAnswerList(
            contentBean: Content, isComprehensive: Boolean = false, subQuestionsIndex: Int = 0
    ): List<MultiItemEntity> {
        // Builds the answer counterpart of getParsList from answerImage, flagged true. Index and
        // first-flag rules are the same.
        val list = ArrayList<MultiItemEntity>()
        contentBean.answerImage.png.onEachIndexed { index1, imgRaw ->
            val answerEntity = ReviewSolutionEntity(
                    if (isComprehensive) subQuestionsIndex else index1,
                    true, imgRaw,
                    index1 == 0 && !isComprehensive
            )
            list.add(answerEntity)
        }
        return list
    }


}
