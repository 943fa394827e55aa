/*
 * Backs an answer screen for wrong questions in two ways. First, it flattens a question and its
 * sub-questions into AnswerDetail entries paired with history answers and statistics. Second, it
 * drives label management against the network source. assembleAnswerPageInfo calls
 * unfoldQuestionBean and returns a new list without touching LiveData, though it updates fields on
 * the content objects it is given. The five label methods each run an Rx request subscribed on the
 * io scheduler and observed on the ui scheduler, so their callbacks set LiveData values directly.
 * Only sycAllLabelList and createNewLabel publish results; all five report errors through
 * message2LiveData using the same error-code check.
 */
package com.galrizo.book.lib.model

import android.app.Application
import com.galrizo.android.rxschedulers.BaseSchedulerProvider
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent
import com.galrizo.book.api.response.BookQuestionType
import com.galrizo.book.api.response.Content
import com.galrizo.book.api.response.HistoryQuestionAnswer
import com.galrizo.book.api.response.Img
import com.galrizo.book.api.response.LabelResponse
import com.galrizo.book.api.response.QuestionAnswer
import com.galrizo.book.api.response.Statistics
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.bean.AnswerDetail
import com.galrizo.book.lib.datasource.bean.ExeBookQuestionType
import com.galrizo.book.lib.datasource.bean.WrongQuestionBean
import com.galrizo.book.lib.datasource.net.BookQuestionDetailNetSourceImpl
import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import org.slf4j.LoggerFactory

class WTAnswerFragmentViewModel(
    application: Application,
    private val mSchedulerProvider: BaseSchedulerProvider
) : BaseViewModel(application) {

    /**
     * Logs under the NOTE logger config rather than one of its own.
     */
    private val logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)
    private val bookQuestionDetailNetSource = BookQuestionDetailNetSourceImpl()

    /**
     *  保存所有标签列表
     */
    private val labelList = SingleLiveEvent<List<LabelResponse>>()
    val allLabelList: SingleLiveEvent<List<LabelResponse>> get() = labelList

    /**
     * 用于接收 创建标签成功返回的标签对象
     */
    val newLabel = SingleLiveEvent<LabelResponse>()

    /**
     * 组装答案页面的信息
     *
     * @param questionBean 试题内容
     * @param historyAnswer 试题答案
     * @param statisticList 试题统计信息
     * @param qsType 试题类型
     *
     * @return 答案页面集合
     */
    fun assembleAnswerPageInfo(
        qsType: ExeBookQuestionType.Type,
        questionBean: WrongQuestionBean?,
        historyAnswer: HistoryQuestionAnswer?,
        statisticList: MutableList<Statistics>?
    ): MutableList<AnswerDetail> {
        // Stays empty when questionBean is null, so callers get an empty list rather than null.
        val assembled = mutableListOf<AnswerDetail>()
        val answers: List<QuestionAnswer>? = historyAnswer?.questionAnswers
        questionBean?.let {
            /* 试题内容展开, 包括子题, 排序后的 */
            val questionContents = unfoldQuestionBean(it)
            /* 添加题干内容->试题==答案 */
            questionContents.forEachIndexed { _, content ->
                /* 查找该题对应的统计信息 */
                var questionChoiceInfo: Statistics? = null
                // All statistics are scanned without stopping, so if several share this content's
                // stemId the last one wins; with no match the statistic stays null.
                statisticList?.forEach { statistics ->
                    if (statistics.stemId.equals(content.id)) {
                        questionChoiceInfo = statistics
                    }
                }
                // Tracks whether any history answer matched, so the blank-answer entry below is
                // added only for contents with no recorded answer.
                var matched = false
                // Comprehensive items get an AnswerDetail built without a QuestionAnswer, and
                // history answers are not searched for them.
                if (content.questionType == BookQuestionType.COMPREHENSIVE.value) {
                    assembled.add(AnswerDetail().apply {
                        this.questionType = qsType
                        this.questionContent = content
                        this.statistic = questionChoiceInfo
                        this.wrongQuestion = questionBean.wrongQuestion
                        this.isSelfCreate = questionBean.isSelfCreate
                    })
                } else {
                    /* 历史作答数据 */
                    answers?.forEach { answer ->
                        if (content.id == answer.stemId) {
                            // Every answer whose stemId matches adds its own entry, so two answers
                            // for one stem yield two AnswerDetails for the same content.
                            assembled.add(AnswerDetail(answer).apply {
                                this.questionType = qsType
                                this.questionContent = content
                                this.statistic = questionChoiceInfo
                                this.wrongQuestion = questionBean.wrongQuestion
                                this.isSelfCreate = questionBean.isSelfCreate
                            })
                            matched = true
                        }
                    }
                    if (!matched) {
                        // With no matching answer, a blank QuestionAnswer is created using the
                        // content id as both id and stemId, so each non-comprehensive content
                        // still gets exactly one entry.
                        assembled.add(AnswerDetail(
                            QuestionAnswer().apply {
                                this.id = content.id
                                // A missing historyAnswer, or one whose businessId is null, leaves
                                // businessId as an empty string.
                                this.businessId = historyAnswer?.businessId ?: ""
                                this.questionId = questionBean.wrongQuestion.questionId
                                this.stemId = content.id
                            }
                        ).apply {
                            this.questionType = qsType
                            this.questionContent = content
                            this.statistic = questionChoiceInfo
                            this.wrongQuestion = questionBean.wrongQuestion
                            this.isSelfCreate = questionBean.isSelfCreate
                        })
                    }
                }
            }
        }
        // Applied after assembly so every entry shares one setting; when historyAnswer is null,
        // canOpenAnswer defaults to true.
        assembled.forEach { answerDetail ->
            //设置是否展示答案
            answerDetail.canOpenAnswer = historyAnswer?.openAnswer ?: true
        }
        return assembled
    }

    /**
     * 试题内容展开
     * 包括作业子题
     */
    private fun unfoldQuestionBean(questionBean: WrongQuestionBean): MutableList<Content> {
        // Returns the main content first, then its sub-questions in their stored order; for
        // example, a question with two sub-questions gives [content, child1, child2].
        val result = mutableListOf<Content>()
        val content = questionBean.assignmentContent.questionContent.content
        // Writes the assignment's sort onto the content object itself, so the object reached
        // through the caller's bean is changed.
        content.sort = questionBean.assignmentContent.sort
        //自建题，答案图片单独处理
        if (questionBean.isSelfCreate) {
            // For self-created questions the content's answer image is replaced with a new Img
            // whose png comes from the stem's answers.
            val img = Img()
            img.png = questionBean.assignmentStem.answers
            content.answerImage = img
        }
        result += content
        /* 子题 */
        val children = content.subQuestions
        // Each sub-question is flagged isChild before being appended, so the returned list records
        // which entries are sub-questions.
        children.forEach { child ->
            child.isChild = true
            result += child
        }
        return result
    }

    /**
     * Loads every label and sets it on labelList from the ui scheduler; this method and
     * createNewLabel are the only label calls whose success reaches LiveData.
     */
    fun sycAllLabelList() {
        bookQuestionDetailNetSource.getAllLabelList()
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribe(
                {
                    logger.info("获取标签列表成功")
                    labelList.value = it
                },
                {
                    logger.error("获取标签列表出错" + it.message)
                    // The error is treated as a NetException. Code 401 shows nothing, code 10000
                    // posts a poor-network message, and any other code posts a generic retry
                    // message. The other label methods repeat this same check.
                    if ((it as NetException).errorCode == HttpStatus.UNAUTHORIZED.value()) {
                        //401 不做提示
                    } else if (it.errorCode == 10000) {
                        message2LiveData.value = Pair(false, "网络不给力")
                    } else {
                        message2LiveData.value = Pair(false, "操作失败，请重试")
                    }
                })
    }

    /**
     * The created label goes out through newLabel and is not added to labelList, so the full list
     * stays as last loaded until sycAllLabelList runs again.
     */
    fun createNewLabel(name: String) {
        bookQuestionDetailNetSource.createNewLabel(name)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribe(
                {
                    logger.info("创建标签成功")
                    newLabel.value = it
                },
                {
                    logger.error("创建标签出错" + it.message)
                    if ((it as NetException).errorCode == HttpStatus.UNAUTHORIZED.value()) {
                        //401 不做提示
                    } else if (it.errorCode == 10000) {
                        message2LiveData.value = Pair(false, "网络不给力")
                    } else {
                        message2LiveData.value = Pair(false, "操作失败，请重试")
                    }
                })
    }

    fun editLabel(labelList: List<LabelResponse>) {
        // An empty list returns early, with no request and no message.
        if (labelList.isEmpty()) {
            return
        }
        // toMutableList passes a new list to the net source, not the caller's list.
        bookQuestionDetailNetSource.editLabel(labelList.toMutableList())
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribe(
                {
                    logger.info("编辑标签成功")
                },
                {
                    logger.error("编辑标签出错" + it.message)
                    if ((it as NetException).errorCode == HttpStatus.UNAUTHORIZED.value()) {
                        //401 不做提示
                    } else if (it.errorCode == 10000) {
                        message2LiveData.value = Pair(false, "网络不给力")
                    } else {
                        message2LiveData.value = Pair(false, "操作失败，请重试")
                    }
                })
    }

    fun deleteLabel(labelList: List<LabelResponse>) {
        // Same empty guard as editLabel: nothing is sent for an empty list.
        if (labelList.isEmpty()) {
            return
        }
        bookQuestionDetailNetSource.deleteLabel(labelList.toMutableList())
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribe(
                {
                    // Success is only logged; labelList is not refreshed here.
                    logger.info("删除标签成功")
                },
                {
                    logger.error("删除标签出错" + it.message)
                    if ((it as NetException).errorCode == HttpStatus.UNAUTHORIZED.value()) {
                        //401 不做提示
                    } else if (it.errorCode == 10000) {
                        message2LiveData.value = Pair(false, "网络不给力")
                    } else {
                        message2LiveData.value = Pair(false, "操作失败，请重试")
                    }
                })
    }

    /**
     * Sends the label ids for one question. Success is only logged and no LiveData changes, so
     * observers hear about this call only when it fails, through message2LiveData.
     */
    fun updateLabelList(questionId: Long, labelIdList: ArrayList<String>) {
        bookQuestionDetailNetSource.updateLabelList(questionId, labelIdList)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribe(
                {
                    logger.info("更新标签成功")
                },
                {
                    logger.error("更新标签出错" + it.message)
                    if ((it as NetException).errorCode == HttpStatus.UNAUTHORIZED.value()) {
                        //401 不做提示
                    } else if (it.errorCode == 10000) {
                        message2LiveData.value = Pair(false, "网络不给力")
                    } else {
                        message2LiveData.value = Pair(false, "操作失败，请重试")
                    }
                })
    }
}
