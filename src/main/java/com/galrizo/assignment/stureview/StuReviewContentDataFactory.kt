/*
 * Turns a student's reviewed assignment into display data. buildMdMarkData wraps a material mark
 * response, and buildContentData pairs each question stem with its answer-region review record,
 * matched by stem id. Question-bank and self-created assignments both pass through the recursive
 * handleContentData, which produces a flat list where each stem is followed by its sub-questions.
 * convertContentWrapper chooses choice, completion or comprehensive data from the review record's
 * question type, and setCommonParams fills the fields those types share. For self-created work,
 * handleSelfContentData then replaces the answer images of top-level entries with a single image
 * built from the assignment's own answers.
 */
package com.galrizo.assignment.stureview

import com.galrizo.api.response.AssignmentMarkResultEnum
import com.galrizo.api.response.AssignmentSource
import com.galrizo.api.response.AssignmentStemDTO
import com.galrizo.api.response.BlankAssignmentQuestion
import com.galrizo.api.response.ContentRegion
import com.galrizo.api.response.ImageItem
import com.galrizo.api.response.QuestionContentImage
import com.galrizo.api.response.StudyMaterialMarkResponse
import com.galrizo.assignment.assignment.AssignmentReviewMaterialsDataImpl
import com.galrizo.assignment.datasource.local.StuReviewRemarkBean
import com.galrizo.assignment.utils.LoggerConfig
import java.util.ArrayList
import java.util.HashMap
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object StuReviewContentDataFactory : AssignmentReviewMaterialsDataImpl {

    private val logger: Logger =
        LoggerFactory.getLogger(LoggerConfig.QUESTION.logName + "_stuReview")

    /**
     * Returns null for a null response. Otherwise feedbackEntity comes from buildMaterialsData1,
     * and markResult stays null when the response carries no mark result, because the run block
     * only executes on a non-null value.
     */
    fun buildMdMarkData(mdMarkResponse: StudyMaterialMarkResponse?): StuReviewFeedbackWrapper? {
        if (mdMarkResponse != null) {
            val wrapper = StuReviewFeedbackWrapper()
            wrapper.feedbackEntity = buildMaterialsData1(mdMarkResponse)
            wrapper.markResult =
                mdMarkResponse.markResult?.run { AssignmentMarkResultEnum.getByCode(code) }
            return wrapper
        }
        return null
    }

    /**
     * Returns null when there are no answers or no stems, when the source is unsupported, or when
     * a self-created source lacks its stem DTO. Otherwise it returns one wrapper for each matched
     * stem and sub-question.
     */
    fun buildContentData(
        publicId: String,
        source: AssignmentSource,
        stemQuestionList: List<BlankAssignmentQuestion>?,
        selfStemQuestionList: AssignmentStemDTO? = null,
        answerList: List<StuReviewRemarkBean>?
    ): List<StuReviewContentWrapper>? {
        if (!answerList.isNullOrEmpty()) {
            if (!stemQuestionList.isNullOrEmpty()) {
                val answerMap: HashMap<String, StuReviewRemarkBean> = HashMap()
                // Only answer-region records are indexed, keyed by stemId. If two records share a
                // stemId the later one overwrites the earlier, so each stem maps to at most one
                // record.
                for (bean in answerList) {
                    if (bean.region != ContentRegion.ANSWER_REGION) {
                        continue
                    }
                    answerMap[bean.stemId] = bean
                }
                return if (source == AssignmentSource.QUESTION_BANK) {
                    handleContentData(
                        stemQuestionList = stemQuestionList,
                        answerMap = answerMap
                    )
                } else if (source == AssignmentSource.SELF_CREATED) {
                    // Self-created answer images come from this DTO, so without it nothing is
                    // built.
                    if (selfStemQuestionList == null) {
                        return null
                    }
                    handleSelfContentData(stemQuestionList, selfStemQuestionList, answerMap)
                } else {
                    null
                }
            }
        }
        return null
    }

    /**
     * 自建作业调用，数据处理流程与题库题目相同，非子题的答案统一设置为自建题目的答案图片
     * @param stemQuestionList  自建题目list
     * @param selfStemQuestionList  自建stemContent
     * @param answerMap     自建题目answerList
     */
    private fun handleSelfContentData(
        stemQuestionList: List<BlankAssignmentQuestion>,
        selfStemQuestionList: AssignmentStemDTO,
        answerMap: Map<String, StuReviewRemarkBean>
    ): List<StuReviewContentWrapper> {
        // Passing isSelf true stops setCommonParams from filling top-level answer and explanation
        // images, which leaves them to be set below.
        val contentWrapListRaw: List<StuReviewContentWrapper> =
            handleContentData(false, stemQuestionList, answerMap, true)
        if (contentWrapListRaw.isNotEmpty()) {
            // Every top-level entry receives this same list instance, so changing it through one
            // entry changes it for all of them. Sub-question entries keep whatever
            // convertContentWrapper gave them.
            val questionContentImage = QuestionContentImage(selfStemQuestionList.answers)
            val answerImgList: MutableList<QuestionContentImage> = mutableListOf()
            answerImgList.add(questionContentImage)
            contentWrapListRaw.forEach {
                if (!it.isSub) {
                    // The type checks run in the same order as in convertContentWrapper, so each
                    // branch writes to the data field that was actually filled.
                    if (it.questionType.isObjective()) {
                        it.choiceData?.answerUri = answerImgList
                    } else if (it.questionType.isSubjective()) {
                        it.completionData?.answerUri = answerImgList
                    } else if (it.questionType.isComprehensive()) {
                        it.comprehensiveData?.answerUri = answerImgList
                    }
                }
            }
        }
        return contentWrapListRaw
    }

    /**
     * 处理对应类型的数据和答案等信息
     * @param isSub 是否是子题
     * @param stemQuestionList  原题目数据
     * @param answerMap 原抄写答案数据
     * @param isSelf    是否是自建作业（自建作业的答案在题目里处理）
     */
    private fun handleContentData(
        isSub: Boolean = false,
        stemQuestionList: List<BlankAssignmentQuestion>,
        answerMap: Map<String, StuReviewRemarkBean>,
        isSelf: Boolean = false
    ): List<StuReviewContentWrapper> {
        val contentWrapList: ArrayList<StuReviewContentWrapper> = ArrayList()
        // index counts every stem, including stems skipped below, so numbering follows list
        // position. For example, if the second of three stems has no review record, the entries
        // are numbered 1 and 3.
        stemQuestionList.forEachIndexed { index, stemBean ->
            // question
            val markBean = answerMap[stemBean.content.id.toString()]
            if (markBean == null) {
                logger.error("stemId【${stemBean.content.id}】没有批阅数据")
                // A stem without a record is logged and dropped together with all of its
                // sub-questions.
                return@forEachIndexed
            }
            contentWrapList.add(
                convertContentWrapper(
                    questionIndex = index + 1,
                    isSub = isSub,
                    stemBean = stemBean,
                    remarkBean = markBean,
                    isSelf = isSelf
                )
            )
            // sub question
            if (stemBean.content.subQuestions.size > 0) {
                val property = stemBean.property
                val subStemBeanList = mutableListOf<BlankAssignmentQuestion>()
                // Each sub-question is wrapped in a new BlankAssignmentQuestion that shares the
                // parent's property, so score lookups and questionId use the parent's data. map is
                // used here only for its side effect.
                stemBean.content.subQuestions.map {
                    val subStemBean = BlankAssignmentQuestion()
                    subStemBean.property = property
                    subStemBean.content = it
                    subStemBeanList.add(subStemBean)
                }
                // The recursion runs with isSub true, so sub entries get questionIndex -1 and a
                // 1-based stemIndex among their siblings. They are appended right after their
                // parent: parent 2 with two subs yields the entries 2, sub 1, sub 2.
                val subContentWrapListRaw: List<StuReviewContentWrapper> =
                    handleContentData(true, subStemBeanList, answerMap, isSelf)
                contentWrapList.addAll(subContentWrapListRaw)
            }
        }
        return contentWrapList
    }

    /**
     * 根据题型封装数据
     * @param questionIndex 题号
     * @param isSub 是否为子题
     * @param stemBean  原题目数据
     * @param remarkBean    原批阅数据
     * @param isSelf 是否为自建题目
     */
    private fun convertContentWrapper(
        questionIndex: Int,
        isSub: Boolean,
        stemBean: BlankAssignmentQuestion,
        remarkBean: StuReviewRemarkBean,
        isSelf: Boolean
    ): StuReviewContentWrapper {
        // Sub-questions carry -1 here; their position within the parent goes to stemIndex in
        // setCommonParams instead.
        val wrapper = StuReviewContentWrapper(
            questionIndex = if (isSub) -1 else questionIndex,
            questionType = remarkBean.questionType,
            isSub = isSub
        )
        // The type comes from the review record, not from the stem. A type that matches none of
        // the three branches leaves all three data fields null.
        when {
            remarkBean.questionType.isObjective() -> {
                val stuReviewAnswerChoiceViewData = StuReviewAnswerChoiceViewData()
                setCommonParams(
                    questionIndex,
                    isSub,
                    stemBean,
                    remarkBean,
                    stuReviewAnswerChoiceViewData,
                    isSelf
                )
                stuReviewAnswerChoiceViewData.myAnswer = remarkBean.choiceStr
                stemBean.content.let {
                    stuReviewAnswerChoiceViewData.correctAnswer = it.objectiveAnswerText
                }
                // The full score is the entry in the parent property's score list whose stemId
                // equals this content's id. With no match it is null.
                val fullScore =
                    stemBean.property.infoInAssignment.scores.find { it.stemId == stemBean.content?.id }?.score
                stuReviewAnswerChoiceViewData.fullScore = fullScore
                wrapper.choiceData = stuReviewAnswerChoiceViewData
            }
            remarkBean.questionType.isSubjective() -> {
                val stuReviewAnswerCompletionViewData = StuReviewAnswerCompletionViewData()
                setCommonParams(
                    questionIndex,
                    isSub,
                    stemBean,
                    remarkBean,
                    stuReviewAnswerCompletionViewData,
                    isSelf
                )
                stuReviewAnswerCompletionViewData.answerList =
                    remarkBean.answerImageList                    // 抄写答案列表
                stuReviewAnswerCompletionViewData.photoList = remarkBean.photoWallList         // 拍照答案列表
                stuReviewAnswerCompletionViewData.reviewList = remarkBean.reviewImageList       // 批阅图片列表
                stuReviewAnswerCompletionViewData.remarkContent = remarkBean.remarkContentBean
                stuReviewAnswerCompletionViewData.padSize = remarkBean.padSize
                stuReviewAnswerCompletionViewData.answered = remarkBean.answered
                val fullScore =
                    stemBean.property.infoInAssignment.scores.find { it.stemId == stemBean.content?.id }?.score
                stuReviewAnswerCompletionViewData.fullScore = fullScore
                stuReviewAnswerCompletionViewData.auxContent = remarkBean.auxContent
                stuReviewAnswerCompletionViewData.draftImageItemList = remarkBean.draftImgList
                wrapper.completionData = stuReviewAnswerCompletionViewData
            }
            remarkBean.questionType.isComprehensive() -> {
                val stuReviewAnswerTitleData = StuReviewAnswerTitleData()
                setCommonParams(
                    questionIndex,
                    isSub,
                    stemBean,
                    remarkBean,
                    stuReviewAnswerTitleData,
                    isSelf
                )
                // For a non-self top-level stem, setCommonParams has just put the stem's own
                // answer and explanation images here. Clearing replaces them with one image per
                // sub-question, in sub-question order. If a list is null it stays null and nothing
                // is added.
                stuReviewAnswerTitleData.answerUri?.clear()     // 题目答案
                stuReviewAnswerTitleData.solutionUri?.clear()   // 详解答案
                stemBean.content.subQuestions.forEach {
                    stuReviewAnswerTitleData.answerUri?.add(it.answerImage)
                    stuReviewAnswerTitleData.solutionUri?.add(it.explanationImage)
                }
                // Comprehensive entries take the total score for the whole question instead of
                // looking up a per-stem score.
                stuReviewAnswerTitleData.fullScore = stemBean.property.infoInAssignment.totalScore
                wrapper.comprehensiveData = stuReviewAnswerTitleData
            }
        }
        return wrapper
    }

    /**
     * 设置公用数据
     * @param questionIndex 题号
     * @param isSub 是否是子题
     * @param stemBean  原题目数据
     * @param remarkBean    原批阅数据
     * @param stuReviewAnswerTitleData  设置数据的data对象
     * @param isSelf 是否为自建题目，
     */
    private fun setCommonParams(
        questionIndex: Int,
        isSub: Boolean,
        stemBean: BlankAssignmentQuestion,
        remarkBean: StuReviewRemarkBean,
        stuReviewAnswerTitleData: StuReviewAnswerTitleData,
        isSelf: Boolean,
    ) {
        stemBean.property.run {
            stuReviewAnswerTitleData.questionType = remarkBean.questionType
            stuReviewAnswerTitleData.myScore = remarkBean.score
            stuReviewAnswerTitleData.questionId = stemBean.property.id.toString()
            stuReviewAnswerTitleData.stemId = stemBean.content.id.toString()
            stuReviewAnswerTitleData.isSub = isSub
            stuReviewAnswerTitleData.markResult = remarkBean.markResult
            // Sub-questions never show answers. Outside self-created work they take the first PNG
            // of their stem image as the displayed stem, and with no PNG that field is left unset.
            if (isSub) {
                stuReviewAnswerTitleData.stemIndex = questionIndex
                stuReviewAnswerTitleData.needShowAnswer = false
                if (!isSelf) {
                    if (stemBean.content.stemImage.png.size >= 1) {
                        stuReviewAnswerTitleData.stemImageItem =
                            stemBean.content.stemImage.png[0] as ImageItem
                    }
                }
            } else {
                stuReviewAnswerTitleData.questionIndex = questionIndex
                // For self-created top-level stems, needShowAnswer and both image lists are left
                // untouched here; handleSelfContentData sets the answer list afterwards.
                if (!isSelf) {
                    stuReviewAnswerTitleData.needShowAnswer = remarkBean.needShowAnswer
                    // 答案
                    stuReviewAnswerTitleData.answerUri = mutableListOf<QuestionContentImage>().apply {
                            add(stemBean.content.answerImage)
                        }

                    // 详解
                    stuReviewAnswerTitleData.solutionUri = mutableListOf<QuestionContentImage>().apply {
                            add(stemBean.content.explanationImage)
                        }
                }
            }
        }
    }

    /**
     * 选择题答案转换成文字显示
     */
    private fun option2String(optionList: List<String>): String {
        val sb = StringBuilder()
        for (option in optionList) {
            sb.append(option).append("、")
        }
        val choiceStr = sb.toString()
        return choiceStr.substring(0, choiceStr.length - 1)
    }

}
