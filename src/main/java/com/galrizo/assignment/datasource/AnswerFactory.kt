/*
 * Converts assignment data between forms: question definitions, server answer responses, in-memory
 * answer and remark caches, stored AnswerSourceBean/RemarkSourceBean/AssignmentRemarkBean rows,
 * and the request objects sent back to the server. The create* builders for questions and server
 * responses make placeholder or restored rows. The createLocal* builders turn cache wrappers into
 * rows tagged with the caller's remarkType. createSubmitAnswer, createAssignmentAnswer and
 * createAssignmentAddition group stored rows by stem and region into submit and addition payloads.
 * The object holds no state apart from its logger, so each call builds fresh lists and calls do
 * not need to run in a set order. The content region decides where each row goes: STEM rows become
 * drafts or stem notes, OPTION rows are folded into ANSWER on submit, and
 * STUDY_MATERIAL_WRITING_PAD rows go to the study-material part.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.response.AnswerItem
import com.galrizo.api.response.AssignmentAddition
import com.galrizo.api.response.AssignmentAnswer
import com.galrizo.api.response.AssignmentQuestionAddition
import com.galrizo.api.response.AssignmentQuestionAnswer
import com.galrizo.api.response.AssignmentStemAddition
import com.galrizo.api.response.AssignmentStudyMaterialAddition
import com.galrizo.api.response.AssignmentStudyMaterialAnswer
import com.galrizo.api.response.ContentPositon
import com.galrizo.api.response.ContentRegion
import com.galrizo.api.response.ContentTypeEnum
import com.galrizo.api.response.NoteTypeEnum
import com.galrizo.api.response.QuestionAnswer
import com.galrizo.api.response.QuestionType
import com.galrizo.api.response.StudyMaterialItem
import com.galrizo.api.response.TargetAnswerItem
import com.galrizo.api.response.TargetNoteItem
import com.galrizo.assignment.cache.AssignmentAnswerBeanWrapper
import com.galrizo.assignment.cache.AssignmentQuestionBeadWrapper
import com.galrizo.assignment.database.converters.RemarkContent
import com.galrizo.assignment.database.entity.AnswerSourceBean
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.database.entity.AssignmentRemarkBean
import com.galrizo.assignment.database.entity.AssignmentStudyMaterialBean
import com.galrizo.assignment.database.entity.RemarkSourceBean
import com.galrizo.assignment.datasource.bean.QuestionStemSubBean
import com.galrizo.assignment.materials.MaterialsFeedbackEntity
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.base.utils.StringUtils
import com.google.gson.Gson
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Stateless singleton, so its functions can be called from any layer without an instance; every
 * result list is newly allocated per call.
 */
object AnswerFactory {

    /**
     * Shared logger named by the assignment logging config; only createSubmitAnswer writes to it.
     */
    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.ASSIGNMENT.logName)

    /**
     * 首次打开作答时，根据题目生成作答数据
     */
    fun createAnswerByQuestion(
        receivedId: String,
        assignmentQuestionBean: List<AssignmentQuestionBean>
    ): List<AnswerSourceBean> {
        // Rows are appended in question order, and within a question in the order stem, answer,
        // option, so callers that rely on list order see a stable layout.
        val answerSourceBean = ArrayList<AnswerSourceBean>()
        // A non-comprehensive question yields a stem row, an answer row, and an option row when it
        // is objective. For example, one objective question gives 3 rows and a non-objective one
        // gives 2. A comprehensive question gets only its own stem row here, and its sub-questions
        // each get their own set of rows.
        assignmentQuestionBean.forEach { qbean ->
            val currentQuestionType = QuestionType.getType(qbean.questionType)
            //题干 批注
            answerSourceBean.add(
                AnswerSourceBean(
                    receivedId,
                    qbean.questionId.toString(),
                    qbean.questionType,
                    qbean.stemId.toString(),
                    qbean.order,
                    "",
                    ContentTypeEnum.HANDWRITING.value,
                    2,
                    0,
                    ContentRegion.STEM_REGION.value
                )
            )
            //存在笔迹或者选项；
            if (!currentQuestionType.isComprehensive()) { //非综合题
                //作答批注
                answerSourceBean.add(
                    AnswerSourceBean(
                        receivedId,
                        qbean.questionId.toString(),
                        qbean.questionType,
                        qbean.stemId.toString(),
                        qbean.order,
                        "",
                        ContentTypeEnum.HANDWRITING.value,
                        2,
                        0,
                        ContentRegion.ANSWER_REGION.value
                    )
                )
                //客观题存在选项
                if (currentQuestionType.isObjective()) {
                    // The option row is the only placeholder created with TEXT content type; every
                    // other placeholder row is HANDWRITING.
                    answerSourceBean.add(
                        AnswerSourceBean(
                            receivedId,
                            qbean.questionId.toString(),
                            qbean.questionType,
                            qbean.stemId.toString(),
                            qbean.order,
                            "",
                            ContentTypeEnum.TEXT.value,
                            2,
                            0,
                            ContentRegion.OPTION_REGION.value
                        )
                    )
                }
            } else {
                // 综合题结构
                qbean.subQuestionsEntity.values.let { subQuestionCollection ->
                    if (subQuestionCollection.isNotEmpty()) {
                        // Sub-questions take their own questionId, questionType, stemId and order,
                        // so later grouping by stemId separates them from the parent. Example: a
                        // comprehensive question with one objective and one non-objective
                        // sub-question yields 1 + 3 + 2 = 6 rows.
                        for(subQuestion in subQuestionCollection){
                            // The type is looked up per sub-question, because whether an option
                            // row is added depends on the sub-question's own type, not the
                            // parent's.
                            val subQuestionType = QuestionType.getType(subQuestion.questionType)
                            // 子题 题干
                            answerSourceBean.add(
                                AnswerSourceBean(
                                    receivedId,
                                    subQuestion.questionId.toString(),
                                    subQuestion.questionType,
                                    subQuestion.stemId.toString(),
                                    subQuestion.order,
                                    "",
                                    ContentTypeEnum.HANDWRITING.value,
                                    2,
                                    0,
                                    ContentRegion.STEM_REGION.value
                                )
                            )
                            // 子题 作答
                            answerSourceBean.add(
                                AnswerSourceBean(
                                    receivedId,
                                    subQuestion.questionId.toString(),
                                    subQuestion.questionType,
                                    subQuestion.stemId.toString(),
                                    subQuestion.order,
                                    "",
                                    ContentTypeEnum.HANDWRITING.value,
                                    2,
                                    0,
                                    ContentRegion.ANSWER_REGION.value
                                )
                            )

                            // Same objective rule as for top-level questions: only objective
                            // sub-questions get the TEXT option-region placeholder.
                            if(subQuestionType.isObjective()){
                                answerSourceBean.add(
                                    AnswerSourceBean(
                                        receivedId,
                                        subQuestion.questionId.toString(),
                                        subQuestion.questionType,
                                        subQuestion.stemId.toString(),
                                        subQuestion.order,
                                        "",
                                        // 选项
                                        ContentTypeEnum.TEXT.value,
                                        2,
                                        0,
                                        ContentRegion.OPTION_REGION.value
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
        // An empty question list gives an empty list. There is no de-duplication, so repeated
        // question beans produce repeated rows.
        return answerSourceBean
    }


    /**
     * 根据后台返回数据，重构内存模型
     */
    fun createAnswerByAnswerResponse(
        receivedId: String,
        assignmentQuestionAnswerList: List<AssignmentQuestionAnswer>
    ): List<AnswerSourceBean> {
        // Every server entry yields at least two rows: one or more for the answer part and one or
        // more for the stem part. Missing parts are filled with empty placeholders, so both
        // regions always exist locally.
        val answerSourceBean = ArrayList<AnswerSourceBean>()
        // Unlike createAnswerByQuestion, this does not expand sub-questions. Each response entry
        // is handled flat, using its own questionId and stemId.
        assignmentQuestionAnswerList.forEach { assignmentQuestionAnswer ->
            val questionId = assignmentQuestionAnswer.questionId
            val stemId = assignmentQuestionAnswer.stemId
            val questionTypeBean = assignmentQuestionAnswer.questionType
            // The content type is resolved from the response's type value, so the objective and
            // non-objective branches below match the rules used elsewhere in this object.
            val currentQuestionType = QuestionType.getType(questionTypeBean.value)
            //答案部分
            if (assignmentQuestionAnswer.answers.isNullOrEmpty()) {
                // With no stored answers, objective questions default to a TEXT row and others to
                // a HANDWRITING row, the same content-type choice as the cache converters.
                val defaultAnswerContentType =
                    if (currentQuestionType.isObjective()) ContentTypeEnum.TEXT else ContentTypeEnum.HANDWRITING
                // The region is chosen by ContentRegion.getType from whether the row is text, with
                // ANSWER_REGION passed as the value to resolve.
                val defaultAnswerPosition = ContentRegion.getType(
                    defaultAnswerContentType.isType(ContentTypeEnum.TEXT),
                    ContentRegion.ANSWER_REGION.value
                )
                // The placeholder has order 0, position index 0 and no answer text, mirroring the
                // empty rows made on first open.
                answerSourceBean.add(
                    AnswerSourceBean(
                        receivedId,
                        questionId = questionId,
                        questionType = assignmentQuestionAnswer.questionType.value,
                        stemId = stemId,
                        order = 0,
                        contentType = defaultAnswerContentType.value,
                        remarkType = 2,
                        answerPositonIndex = 0,
                        answerPositonRegion = defaultAnswerPosition.value
                    )
                )
            } else {

                // One row per returned answer item, keeping its order, text and content type. A
                // missing position gives index 0, and the region is resolved from the text flag
                // and the returned region.
                for (answer in assignmentQuestionAnswer.answers) {
                    //笔迹 选项
                    val answerContentType = ContentTypeEnum.getType(answer.contentType)
                    // Although named as an index, this value is the resolved ContentRegion, and it
                    // is used as the row's region, not its index.
                    val answerPositonIndex =
                        ContentRegion.getType(answerContentType.isType(ContentTypeEnum.TEXT), answer.positon?.region)
                    answerSourceBean.add(
                        AnswerSourceBean(
                            receivedId, questionId = questionId, questionType = assignmentQuestionAnswer.questionType.value,
                            stemId = stemId, order = answer.order, answer = answer.answer, contentType = answerContentType.value,
                            remarkType = 2, answerPositonIndex = answer.positon?.index ?: 0, answerPositonRegion = answerPositonIndex.value
                        )
                    )
                }
            }
            //题干部分
            if (assignmentQuestionAnswer.drafts.isNullOrEmpty()) {
                // With no drafts, one empty handwriting row is added in STEM_REGION so the stem
                // always has a row to write into.
                val stemBeanContentType = ContentTypeEnum.HANDWRITING
                val stemBeanPositon = ContentRegion.STEM_REGION
                answerSourceBean.add(
                    AnswerSourceBean(
                        receivedId,
                        questionId = questionId,
                        questionType = assignmentQuestionAnswer.questionType.value,
                        stemId = stemId,
                        order = 0,
                        contentType = stemBeanContentType.value,
                        remarkType = 2,
                        answerPositonIndex = 0,
                        answerPositonRegion = stemBeanPositon.value
                    )
                )
            } else {
                // Each returned draft becomes a stem-side row. Its content goes into the answer
                // field, and its region is resolved from the draft's own position region alone,
                // without a text flag.
                for (stem in assignmentQuestionAnswer.drafts) {
                    //笔迹
                    val stemNotesContentType = ContentTypeEnum.getType(stem.contentType)
                    val stemBeanPositon = ContentRegion.getType(stem.positon?.region)
                    answerSourceBean.add(
                        AnswerSourceBean(
                            receivedId, questionId = questionId, questionType = assignmentQuestionAnswer.questionType.value,
                            stemId = stemId, order = stem.order, answer = stem.content, contentType = stemNotesContentType.value,
                            remarkType = 2, answerPositonIndex = stem.positon?.index ?: 0, answerPositonRegion = stemBeanPositon.value
                        )
                    )
                }
            }
        }
        // The result is in response order, with answer rows before stem rows for each question.
        return answerSourceBean
    }

    /**
     * Builds empty remark slots for the given remarkType. Questions without sub-questions get a
     * STEM slot, plus an ANSWER slot when free-response. Questions with sub-questions get slots
     * only for each sub-question, keyed by the parent's questionId but the sub-question's stemId
     * and order. All slots start at index 0 with no remarker content.
     */
    fun createRemarkByQuestion(
        remarkType: Int,
        assignmentQuestionBean: List<AssignmentQuestionBean>,
        receivedId: String
    ): List<RemarkSourceBean> {
        val remarkSourceBeans = ArrayList<RemarkSourceBean>()
        assignmentQuestionBean.forEach {
            // Whether the question has sub-questions is decided by the sub-question map being
            // empty, not by the question type. A comprehensive question whose map is empty is
            // therefore treated as a plain question.
            val subQuestionList = it.subQuestionsEntity.values
            if (subQuestionList.isEmpty()) {
                val currentQuestionType = QuestionType.getType(it.questionType)
                remarkSourceBeans.add(
                    RemarkSourceBean(
                        receivedId, it.questionId.toString(), it.stemId, remarkType, it.order, 0,
                        ContentRegion.STEM_REGION.value, remarkRemarker = null
                    )
                )
                // Only free-response types get an answer-region remark slot. Other types get just
                // the stem slot, so a plain question yields one or two slots.
                if (currentQuestionType.isFreeResponse()) {
                    remarkSourceBeans.add(
                        RemarkSourceBean(
                            receivedId, it.questionId.toString(), it.stemId, remarkType, it.order, 0,
                            ContentRegion.ANSWER_REGION.value, remarkRemarker = null
                        )
                    )
                }
            } else {
                // Example: a parent with two sub-questions, one of them free-response, yields 2
                // stem slots + 1 answer slot = 3 slots, and none for the parent's own stem.
                for (subQuestion in subQuestionList) {
                    val currentQuestionType = QuestionType.getType(subQuestion.questionType)
                    remarkSourceBeans.add(
                        RemarkSourceBean(
                            receivedId, it.questionId.toString(), subQuestion.stemId, remarkType, subQuestion.order, 0,
                            ContentRegion.STEM_REGION.value, remarkRemarker = null
                        )
                    )
                    if (currentQuestionType.isFreeResponse()) {
                        remarkSourceBeans.add(
                            RemarkSourceBean(
                                receivedId, it.questionId.toString(), subQuestion.stemId, remarkType, subQuestion.order, 0,
                                ContentRegion.ANSWER_REGION.value, remarkRemarker = null
                            )
                        )
                    }
                }
            }
        }
        // The list is in question then sub-question order; an empty input gives an empty list.
        return remarkSourceBeans
    }

    /**
     * Turns each question wrapper's stem remark cache into AssignmentRemarkBean rows in
     * STEM_REGION. The cache key becomes the position index and the stem sort becomes the target
     * order. Wrappers with a null or empty cache add nothing.
     */
    fun createLocalByQuestionStemCache(
        receivedId: String,
        remarkType: Int,
        questionData: Collection<AssignmentQuestionBeadWrapper>
    ): List<AssignmentRemarkBean> {
        val assignmentRemarkBeans = ArrayList<AssignmentRemarkBean>()
        questionData.forEach { questionWrapper ->
            val questionRemarkEntity = questionWrapper.remarkCache
            // isNullOrEmpty smart-casts the cache to non-null, so the entries can be iterated
            // below without further null checks.
            if (!questionRemarkEntity.isNullOrEmpty()) {
                questionRemarkEntity.entries.forEach { remarkEntity ->
                    val remarkEntityValue = remarkEntity.value
                    // The guard is written as a negation. An entry is kept when remarkType is 1,
                    // even with null or empty content, or when its content is non-empty. For
                    // remarkType 2, blank entries are dropped.
                    if (!(remarkType == 0b1 || (!remarkEntityValue?.content.isNullOrEmpty()))) {
                        // This label returns from the inner entry lambda only, so it skips just
                        // this entry and the loop goes on with the next one.
                        return@forEach
                    }
                    // stemDTOBean is force-unwrapped, so a wrapper with remark entries but no stem
                    // DTO throws here instead of being skipped.
                    assignmentRemarkBeans.add(
                        AssignmentRemarkBean(
                            receivedId, remarkType = remarkType, targetOrder = questionWrapper.stemDTOBean!!.stem.sort, answerPositionIndex = remarkEntity.key,
                            answerPositionRegion = ContentRegion.STEM_REGION.value, remarkImageItem = null, uploadContent = null, remarkData = RemarkContent(remarkEntityValue)
                        )
                    )
                }
            }
        }
        // One row per kept cache entry, in wrapper then entry iteration order.
        return assignmentRemarkBeans
    }

    /**
     * Converts answer cache wrappers into answer rows plus the set of questions touched. For
     * remarkType 2 only modified wrappers are processed. For remarkType 1 an empty answer cache
     * falls back to nullAnswerCache. The returned set keeps insertion order; whether duplicates
     * collapse depends on QuestionStemSubBean equality.
     */
    fun createLocalByAssignmentAnswerCache(
        receivedId: String,
        remarkType: Int,
        answerData: Collection<AssignmentAnswerBeanWrapper>
    ): Pair<Set<QuestionStemSubBean>, List<AnswerSourceBean>> {
        val sourceBeanList: ArrayList<AnswerSourceBean> = ArrayList()
        val questionWrappers = LinkedHashSet<QuestionStemSubBean>()
        answerData.forEach {
            // Reads as "skip unmodified wrappers when remarkType is 2". With remarkType 1, every
            // wrapper is processed whether modified or not.
            if (!(it.isModify.not() && remarkType == 0b10)) {
                // questionType, questionId and stemId on the cached bean are force-unwrapped, so a
                // wrapper missing any of them throws here.
                val currentQuestionType = QuestionType.getType((it.bean.questionType!!))
                val answerContentType = if (currentQuestionType.isObjective()) ContentTypeEnum.TEXT else ContentTypeEnum.HANDWRITING
                questionWrappers.add(
                    QuestionStemSubBean(
                        questionId = it.bean.questionId!!, stemId = it.bean.stemId!!, questionType = currentQuestionType
                    )
                )
                // Example: remarkType 1 with an empty answerCache uses nullAnswerCache. remarkType
                // 2 always uses answerCache, even when it is empty.
                val answers = (it.answerCache.isEmpty() && remarkType == 1).let { flag ->
                    if (flag) it.nullAnswerCache else it.answerCache
                }
                // Only remarkType 2 writes a row for a question with no cached answers: a single
                // row holding optionAnswer, in OPTION region for objective questions and ANSWER
                // region otherwise. With remarkType 1 and no answers, nothing is added for this
                // wrapper.
                if (answers.isEmpty() && remarkType == 0b10) {
                    val answerPositonRegion = if (currentQuestionType.isObjective()) ContentRegion.OPTION_REGION else ContentRegion.ANSWER_REGION
                    sourceBeanList.add(
                        AnswerSourceBean(
                            receivedId,
                            questionId = it.bean.questionId,
                            questionType = currentQuestionType.value,
                            stemId = it.bean.stemId!!,
                            order = it.bean.order,
                            answer = it.optionAnswer,
                            contentType = answerContentType.value,
                            remarkType = remarkType,
                            answerPositonIndex = 0,
                            answerPositonRegion = answerPositonRegion.value
                        )
                    )
                } else {
                    // Each cached answer produces a HANDWRITING row at ANSWER_REGION with the list
                    // index as its position. For objective questions under remarkType 2, an extra
                    // TEXT row holding optionAnswer comes first. Example: two cached answers on an
                    // objective question give option, handwriting, option, handwriting.
                    answers.forEachIndexed { index, answer ->
                        val answerJson = Gson().toJson(answer.images)
                        // Because this branch is already limited to objective questions, the
                        // region picked on the next line is always OPTION_REGION.
                        if (currentQuestionType.isObjective() && remarkType == 0b10) {
                            val answerPositonRegion = if (currentQuestionType.isObjective()) ContentRegion.OPTION_REGION else ContentRegion.ANSWER_REGION
                            sourceBeanList.add(
                                AnswerSourceBean(
                                    receivedId, questionId = it.bean.questionId, questionType = currentQuestionType.value,
                                    stemId = it.bean.stemId!!, order = it.bean.order, answer = it.optionAnswer, contentType = ContentTypeEnum.TEXT.value,
                                    remarkType = remarkType, answerPositonIndex = index, answerPositonRegion = answerPositonRegion.value
                                )
                            )
                        }
                        val sourceBean = AnswerSourceBean(
                            receivedId, questionId = it.bean.questionId, questionType = currentQuestionType.value,
                            stemId = it.bean.stemId!!, order = it.bean.order, contentType = ContentTypeEnum.HANDWRITING.value,
                            remarkType = remarkType, answerPositonIndex = index, answerPositonRegion = ContentRegion.ANSWER_REGION.value
                        )
                        // A remark source is attached when the answer has remark content or
                        // images, or always when remarkType is 1. Otherwise the row is stored
                        // without a remark for this remarkType.
                        if ((answer.remarkCache?.content?.isNullOrEmpty()?.not() == true) || answer.images.isNullOrEmpty()?.not() == true || remarkType == 1) {
                            sourceBean.putRemarkSource(
                                remarkType, RemarkSourceBean(
                                    receivedId, it.bean.questionId, it.bean.stemId!!, remarkType, answer.bean?.order,
                                    index, ContentRegion.ANSWER_REGION.value, remarkRemarker = RemarkContent(answer.remarkCache),
                                    remarkImageAnswerData = answerJson, auxContent = it.auxContentString
                                )
                            )
                        }
                        // The index was already passed to the constructor, so this assignment
                        // leaves the value the same.
                        sourceBean.answerPositonIndex = index
                        sourceBeanList.add(sourceBean)
                    }
                }
            }
        }
        // Returns the touched questions and the rows in wrapper then answer order.
        return Pair(questionWrappers, sourceBeanList)
    }


    /**
     * Combines two passes into one row list. The first pass adds stem-remark rows from each
     * question wrapper's remark cache. The second adds answer rows from the answer wrappers, using
     * the same skip and fallback rules as createLocalByAssignmentAnswerCache. Rows are built with
     * buildAnswerSourceBean and then given region, remarkType and content type, so they also carry
     * the question's objectiveAnswer.
     */
    fun createLocalByAnswerCache(
        receivedId: String,
        remarkType: Int,
        questionData: Collection<AssignmentQuestionBeadWrapper>,
        answerData: Collection<AssignmentAnswerBeanWrapper>
    ): Pair<Set<QuestionStemSubBean>, List<AnswerSourceBean>> {
        val sourceBeanList: ArrayList<AnswerSourceBean> = ArrayList()
        val questionWrappers = LinkedHashSet<QuestionStemSubBean>()
        questionData.forEach { questionWrapper ->
            val questionId = questionWrapper.questionBean!!.questionId!!
            val stemId = questionWrapper.questionBean!!.stemId!!
            val stemRemarkCache = questionWrapper.remarkCache
            if (!stemRemarkCache.isNullOrEmpty()) {
                // One row per cache entry is always added, even when no remark source is attached.
                // This differs from createLocalByQuestionStemCache, which drops blank entries for
                // remarkType 2.
                stemRemarkCache.entries.forEach { remarkEntry ->
                    val remarkEntityValue = remarkEntry.value
                    val sourceBean = buildAnswerSourceBean(receivedId, questionWrapper.questionBean!!)
                    val answerPositionRegion = ContentRegion.STEM_REGION
                    // Same keep rule as the stem cache converter: a remark is attached when
                    // remarkType is 1 or the entry has non-empty content. remarkId is looked up by
                    // the same key in remarkMap, so a missing key gives null.
                    if (remarkType == 1 || (remarkEntityValue?.content.isNullOrEmpty().not())) {
                        sourceBean.putRemarkSource(
                            remarkType, RemarkSourceBean(
                                receivedId, questionId, stemId, remarkType, questionWrapper.questionBean?.order,
                                remarkEntry.key, answerPositionRegion.value, remarkRemarker = RemarkContent(remarkEntityValue),
                                remarkId = questionWrapper.remarkMap[remarkEntry.key]
                            )
                        )
                    }
                    // The stem row's position is the remark cache key, and its region is fixed to
                    // STEM, matching the RemarkSourceBean built above.
                    sourceBean.answerPositonIndex = remarkEntry.key
                    sourceBean.answerPositonRegion = answerPositionRegion.value
                    sourceBean.remarkType = remarkType
                    sourceBean.contentType = ContentTypeEnum.HANDWRITING.value
                    sourceBeanList.add(sourceBean)
                }
            }
        }
        // Second pass over answers. Unmodified wrappers are skipped only when remarkType is 2.
        answerData.forEach {
            if (!(it.isModify.not() && remarkType == 0b10)) {
                val currentQuestionType = QuestionType.getType((it.bean.questionType!!))
                val questionId = it.bean.questionId!!
                val stemId = it.bean.stemId!!
                // For remarkType 1 an empty answerCache falls back to nullAnswerCache, so rows are
                // still produced for questions with no cached answers.
                val answers = (it.answerCache.isEmpty() && remarkType == 1).let { flag ->
                    if (flag) it.nullAnswerCache else it.answerCache
                }
                questionWrappers.add(
                    QuestionStemSubBean(
                        questionId = questionId, stemId = stemId, questionType = currentQuestionType
                    )
                )
                // An empty answer list under remarkType 2 gives one row holding optionAnswer, with
                // TEXT for objective and HANDWRITING otherwise. The position index is not set
                // here, so it keeps whatever the no-argument constructor gives.
                if (answers.isEmpty() && remarkType == 0b10) {
                    val answerPositionRegion = if (currentQuestionType.isObjective()) ContentRegion.OPTION_REGION else ContentRegion.ANSWER_REGION
                    val sourceBean = buildAnswerSourceBean(receivedId, it.bean)
                    val answerContentType = if (currentQuestionType.isObjective()) ContentTypeEnum.TEXT else ContentTypeEnum.HANDWRITING
                    sourceBean.answerPositonRegion = answerPositionRegion.value
                    sourceBean.remarkType = remarkType
                    sourceBean.answer = it.optionAnswer
                    sourceBean.contentType = answerContentType.value
                    sourceBeanList.add(sourceBean)
                } else {
                    // As in createLocalByAssignmentAnswerCache, each answer gives a HANDWRITING
                    // row at ANSWER_REGION with its list index. Objective questions under
                    // remarkType 2 get an extra TEXT option row before it.
                    answers.forEachIndexed { index, answer ->
                        if (currentQuestionType.isObjective() && remarkType == 0b10) {
                            val answerPositonRegion = if (currentQuestionType.isObjective()) ContentRegion.OPTION_REGION else ContentRegion.ANSWER_REGION
                            val sourceBean = buildAnswerSourceBean(receivedId, it.bean)
                            sourceBean.answerPositonIndex = index
                            sourceBean.answerPositonRegion = answerPositonRegion.value
                            sourceBean.remarkType = remarkType
                            sourceBean.answer = it.optionAnswer
                            sourceBean.contentType = ContentTypeEnum.TEXT.value
                            sourceBeanList.add(sourceBean)
                        }
                        val sourceBean = buildAnswerSourceBean(receivedId, it.bean)
                        // With no images, remarkImageAnswerData stays null rather than holding a
                        // serialized empty list.
                        val answerJson = if (answer.images.isNullOrEmpty()) null else Gson().toJson(answer.images)
                        // A remark is attached when the answer has remark content or images, or
                        // when remarkType is 1. This version also passes the answer's remarkId.
                        if ((answer.remarkCache?.content?.isNullOrEmpty()?.not() == true) || answer.images.isNullOrEmpty()?.not() == true || remarkType == 1) {
                            sourceBean.putRemarkSource(
                                remarkType, RemarkSourceBean(
                                    receivedId, it.bean.questionId, it.bean.stemId, remarkType,
                                    answer.bean?.order,
                                    index, ContentRegion.ANSWER_REGION.value,
                                    remarkRemarker = RemarkContent(answer.remarkCache),
                                    remarkId = answer.remarkId, remarkImageAnswerData = answerJson, auxContent = it.auxContentString
                                )
                            )
                        }
                        // These fields are set after the remark is attached and do not depend on
                        // it, so the row is complete either way.
                        sourceBean.answerPositonIndex = index
                        sourceBean.answerPositonRegion = ContentRegion.ANSWER_REGION.value
                        sourceBean.remarkType = remarkType
                        sourceBean.contentType = ContentTypeEnum.HANDWRITING.value
                        sourceBeanList.add(sourceBean)
                    }
                }
            }
        }
        // The returned set only covers answer wrappers; question wrappers that add stem-remark
        // rows are not added to it.
        return Pair(questionWrappers, sourceBeanList)
    }

    /**
     * Converts study-material feedback into writing-pad remark rows and media rows. A null input
     * gives two empty lists, and both lists are filled in the order the feedback returns them.
     */
    fun createLocalByStudyMaterialAnswer(
        receivedId: String,
        remarkType: Int,
        materialAnswerData: MaterialsFeedbackEntity?
    ): Pair<Collection<AssignmentRemarkBean>, Collection<AssignmentStudyMaterialBean>> {
        val remarks = ArrayList<AssignmentRemarkBean>()
        val medias = ArrayList<AssignmentStudyMaterialBean>()
        if (materialAnswerData == null) {
            return Pair(remarks, medias)
        }
        // Same fallback as the answer converters: remarkType 1 with an empty remark cache uses the
        // null remark cache.
        val remarkCacheList = if (materialAnswerData.getRemarkCache().isEmpty() && remarkType == 1) {
            materialAnswerData.getNullRemarkCache()
        } else {
            materialAnswerData.getRemarkCache()
        }
        // Each entry pairs remark content (first) with an image list (second). The list index is
        // used as both targetOrder and answerPositionIndex, so the first entry gets 0 for both.
        for (i in remarkCacheList.indices) {
            val remarkAnswer = remarkCacheList[i]
            // An empty image list leaves remarkImageItem null instead of a serialized empty list.
            val answerJson = remarkAnswer.second.let {
                if (it.isEmpty()) null else Gson().toJson(it)
            }
            remarks.add(
                AssignmentRemarkBean(
                    receivedId, remarkType = remarkType, targetOrder = i, answerPositionIndex = i,
                    answerPositionRegion = ContentRegion.STUDY_MATERIAL_WRITING_PAD.value, uploadContent = null,
                    remarkData = RemarkContent(remarkAnswer.first), remarkImageItem = answerJson, auxContent = materialAnswerData.getAuxContentString()
                )
            )
        }
        // Media rows come from the filtered media list, with an empty string as the fourth
        // constructor argument and the media type's code stored with this remarkType.
        materialAnswerData.getFilterMediaList().forEach {
            medias.add(AssignmentStudyMaterialBean(receivedId, it.order, it.path, "", it.extension, it.type.code, remarkType))
        }
        return Pair(remarks, medias)
    }

    /**
     * Copies the identity fields and objectiveAnswer from a question bean into a new row. Region,
     * index, remarkType, content type and answer are left for the caller to set.
     */
    private fun buildAnswerSourceBean(receivedId: String, qBean: AssignmentQuestionBean): AnswerSourceBean {
        val answerSourceBean = AnswerSourceBean()
        answerSourceBean.receivedId = receivedId
        answerSourceBean.questionId = qBean.questionId
        answerSourceBean.questionType = qBean.questionType
        answerSourceBean.stemId = qBean.stemId
        answerSourceBean.order = qBean.order
        answerSourceBean.objectiveAnswer = qBean.objectiveAnswer
        return answerSourceBean
    }

    /**
     * 将本地数据生成提交数据
     */
    fun createAssignmentAnswer(
        questionAnswerList: List<QuestionAnswer>,
        assignmentRemarkList: List<AssignmentRemarkBean>,
        studyMaterialAnswerList: List<StudyMaterialItem>
    ): AssignmentAnswer {
        // When all three inputs are empty, a bare built AssignmentAnswer is returned without
        // drafts, question answers or study-material parts.
        if (questionAnswerList.isEmpty() && assignmentRemarkList.isEmpty() && studyMaterialAnswerList.isEmpty()) {
            return AssignmentAnswer.anAssignmentAnswer().build()
        }

        val targetDraftsList = ArrayList<TargetNoteItem>()
        val answerList = ArrayList<TargetAnswerItem>()

        // Remarks are routed by region. STEM rows become stem drafts, writing-pad rows become
        // study-material answers, and rows in any other region are left out of the payload.
        for (assignmentRemarkBean in assignmentRemarkList) {
            when (assignmentRemarkBean.answerPositionRegion) {
                // 题干批注
                ContentRegion.STEM_REGION.value -> {
                    // Stem drafts carry targetOrderInt and keep the remark's own region and index
                    // as position, with hasContent set to true whatever the upload content is.
                    targetDraftsList.add(
                        TargetNoteItem.aTargetNoteItem().withContent(assignmentRemarkBean.uploadContent)
                            .withContentType(ContentTypeEnum.HANDWRITING.value).withTargetOrder(assignmentRemarkBean.targetOrderInt).withHasContent(true)
                            .withPositon(assignmentRemarkBean.answerPositionRegion, assignmentRemarkBean.answerPositionIndex).build()
                    )
                }
                // 学习资料稿纸
                ContentRegion.STUDY_MATERIAL_WRITING_PAD.value -> {
                    // Writing-pad rows are sent with no target order and with the position region
                    // rewritten to ANSWER_REGION, keeping only their index.
                    answerList.add(
                        TargetAnswerItem.aTargetAnswerItem().withAnswer(assignmentRemarkBean.uploadContent).withTargetOrder(null)
                            .withPositon(ContentRegion.ANSWER_REGION.value, assignmentRemarkBean.answerPositionIndex).withHasContent(true)
                            .withContentType(ContentTypeEnum.HANDWRITING.value).build()
                    )
                }
            }
        }
        // Question answers are passed through as given. Only the remark-derived drafts and
        // study-material answers are built here.
        return AssignmentAnswer.anAssignmentAnswer().withQuestionAnswers(questionAnswerList).withAssignmentDrafts(targetDraftsList).withAssignmentStudyMaterialAnswer(
            AssignmentStudyMaterialAnswer.anStudyMaterialAnswer().withStudyMaterials(studyMaterialAnswerList).withAnswers(answerList).build()
        ).build()
    }


    /**
     * 将本地作答数据转化为后台提交结构
     */
    fun createSubmitAnswer(
        answerList: List<AnswerSourceBean>,
        questionList: Collection<AssignmentQuestionBean>
    ): List<QuestionAnswer> {
        // Logs the full answer list on every call, so log size grows with the number of rows.
        logger.info("createSubmitAnswer answerList: $answerList")

        // Rows are grouped by stemId as a string; sub-question rows are found through their own
        // stemId, not the parent's.
        val answerWithStem = answerList.groupBy(
            keySelector = { it.stemId.toString() },
            valueTransform = { it }
        )

        // A LinkedHashSet keeps question then sub-question order; whether equal QuestionAnswer
        // objects merge depends on that class's equality.
        val questionAnswerResult = LinkedHashSet<QuestionAnswer>()
        questionList.forEach { question ->
            val questionType = QuestionType.getType(question.questionType)
            // A question with no rows gets an empty list and is still emitted below, with no
            // drafts and no answers.
            val stemSubAnswerList = answerWithStem[question.stemId] ?: emptyList()
            val answerListTmp = ArrayList<AnswerItem>()
            val draftsListTmp = ArrayList<TargetNoteItem>()
            stemSubAnswerList.forEach {
                // Rows with null or blank answer text are skipped, so the empty placeholders from
                // createAnswerByQuestion never reach the payload.
                if (it.answer.isNullOrBlank()) {
                    return@forEach
                }
                // STEM rows go to drafts and keep their region. All other rows become answer
                // items.
                if (it.answerPositonRegion == ContentRegion.STEM_REGION.value) {
                    TargetNoteItem.aTargetNoteItem().withContent(it.answer).withContentType(it.contentType)
                        .withOrder(it.order).withHasContent(!StringUtils.isEmpty(it.answer))
                        .withPositon(ContentPositon(it.answerPositonRegion, it.answerPositonIndex)).build().run(draftsListTmp::add)
                } else {
                    // OPTION_REGION is sent as ANSWER_REGION while the index is kept. Example: an
                    // option row with index 1 is submitted as position (ANSWER_REGION, 1).
                    AnswerItem.anAnswerItem().withAnswer(it.answer).withContentType(it.contentType)
                        .withOrder(it.order).withHasContent(!StringUtils.isEmpty(it.answer))
                        .withPositon(
                            ContentPositon(
                                if (ContentRegion.OPTION_REGION.value == it.answerPositonRegion)
                                    ContentRegion.ANSWER_REGION.value
                                else
                                    it.answerPositonRegion,
                                it.answerPositonIndex
                            )
                        )
                        .build().run(answerListTmp::add)
                }
            }

            // One QuestionAnswer is added per question whether or not it had content, so every
            // question in the list appears in the payload.
            QuestionAnswer.createBuilder()
                .withQuestionId(question.questionId)
                .withQuestionType(question.questionType)
                .withStemId(question.stemId)
                .withDrafts(draftsListTmp)
                .withAnswers(answerListTmp).build()
                .apply(questionAnswerResult::add)

            // Only comprehensive types add sub-question entries. Each sub-question is emitted
            // after its parent, using the same skip and region rules.
            if (questionType.isComprehensive()) {
                question.subQuestionsEntity.values.forEach { subQuestion ->
                    val answerListSubTmp = ArrayList<AnswerItem>()
                    val draftsListSubTmp = ArrayList<TargetNoteItem>()
                    // Sub-question rows are looked up by the sub-question's stemId, which matches
                    // the stemId set on sub-question rows in createAnswerByQuestion.
                    val stemSubSubAnswerList = answerWithStem[subQuestion.stemId] ?: emptyList()
                    stemSubSubAnswerList.forEach {
                        if (it.answer.isNullOrBlank()) {
                            return@forEach
                        }
                        if (it.answerPositonRegion == ContentRegion.STEM_REGION.value) {
                            TargetNoteItem.aTargetNoteItem().withContent(it.answer).withContentType(it.contentType)
                                .withOrder(it.order).withHasContent(!StringUtils.isEmpty(it.answer))
                                .withPositon(ContentPositon(it.answerPositonRegion, it.answerPositonIndex)).build().run(draftsListSubTmp::add)
                        } else {
                            AnswerItem.anAnswerItem().withAnswer(it.answer).withContentType(it.contentType)
                                .withOrder(it.order).withHasContent(!StringUtils.isEmpty(it.answer))
                                .withPositon(
                                    ContentPositon(
                                        if (ContentRegion.OPTION_REGION.value == it.answerPositonRegion)
                                            ContentRegion.ANSWER_REGION.value
                                        else
                                            it.answerPositonRegion,
                                        it.answerPositonIndex
                                    )
                                )
                                .build().run(answerListSubTmp::add)
                        }
                    }
                    // Sub-questions are emitted even when empty, just like top-level questions.
                    QuestionAnswer.createBuilder()
                        .withQuestionId(subQuestion.questionId)
                        .withQuestionType(subQuestion.questionType)
                        .withStemId(subQuestion.stemId)
                        .withDrafts(draftsListSubTmp)
                        .withAnswers(answerListSubTmp).build()
                        .apply(questionAnswerResult::add)
                }
            }
        }
        // Returns a list copy in insertion order.
        return questionAnswerResult.toList()
    }


    /**
     * 创建批注后回传数据
     */
    fun createAssignmentAddition(
        assignmentRemark: List<AssignmentRemarkBean>,
        remarkList: List<RemarkSourceBean>,
        questionList: List<AssignmentQuestionBean>,
        studyMaterialAddition: List<StudyMaterialItem>
    ): AssignmentAddition? {
        //区分题干批注和学习资料稿纸批注
        val answerStemRemark = assignmentRemark.filter { it.answerPositionRegion == ContentRegion.STEM_REGION.value }
        // Remarks in any region other than STEM and STUDY_MATERIAL_WRITING_PAD are dropped before
        // building the additions.
        val studyMaterialRemark = assignmentRemark.filter { it.answerPositionRegion == ContentRegion.STUDY_MATERIAL_WRITING_PAD.value }

        // The three parts are built separately: question remarks from remark sources, stem notes
        // from stem remarks, and the study-material part from writing-pad remarks plus material
        // items.
        val questionRemark = generateQuestionRemarkData(remarkList, questionList)
        val stemRemark = generateAssignmentRemarkData(answerStemRemark)
        val studyMaterialRemarkAddition = generateStudyMaterialAdditionData(studyMaterialRemark, studyMaterialAddition)
        // Returns null only when all three parts are empty. Otherwise any null or empty part is
        // passed to the builder as it is.
        return if (questionRemark.isEmpty() && stemRemark?.additions.isNullOrEmpty() && studyMaterialRemarkAddition == null) {
            null
        } else {
            AssignmentAddition.anAssignmentAddition().withAssignmentQuestionAdditions(questionRemark).withAssignmentStemAdditions(stemRemark)
                .withAssignmentStudyMaterialAdditions(studyMaterialRemarkAddition).build()
        }

    }

    /**
     * Builds one addition per question or sub-question that has at least one remark with non-blank
     * upload content. Remarks are matched by stemId, and the order follows the question list, with
     * each parent before its sub-questions.
     */
    private fun generateQuestionRemarkData(remarkList: List<RemarkSourceBean>, questionList: List<AssignmentQuestionBean>): List<AssignmentQuestionAddition> {

        // Remarks are grouped by stemId as stored, so the lookups below need question.stemId in
        // the same form.
        val remarkWithStem = remarkList.groupBy(
            keySelector = { it.stemId },
            valueTransform = { it }
        )

        val questionAdditionList = ArrayList<AssignmentQuestionAddition>()
        //保持和原来题目的数据结构相同
        questionList.forEach { question ->
            val questionAdditionTmp = ArrayList<TargetNoteItem>()
            // A question with no remarks under its stemId gets an empty list and so produces no
            // addition.
            val stemSubAnswerList = remarkWithStem[question.stemId] ?: emptyList()
            stemSubAnswerList.forEach {
                // Blank uploads are skipped, so slots created by createRemarkByQuestion with
                // nothing drawn are not sent.
                if (it.uploadContent.isNullOrBlank()) {
                    return@forEach
                }
                // Each note is typed ADDITION, with HANDWRITING content, the remark's
                // targetOrderInt as order, and the remark's region and index as position.
                TargetNoteItem.aTargetNoteItem().withContent(it.uploadContent).withType(NoteTypeEnum.ADDITION)
                    .withContentType(ContentTypeEnum.HANDWRITING.value).withHasContent(true).withOrder(it.targetOrderInt)
                    .withPositon(ContentPositon(it.region, it.index)).build().let(questionAdditionTmp::add)
            }
            // Additions are only emitted when at least one note exists, unlike createSubmitAnswer,
            // which emits empty entries.
            if (questionAdditionTmp.isNotEmpty()) {
                AssignmentQuestionAddition.anAssignmentQuestionAddition()
                    .withQuestionId(question.questionId)
                    .withStemId(question.stemId)
                    .withQuestionType(question.questionType)
                    .withAdditionNotes(questionAdditionTmp)
                    .build().run(questionAdditionList::add)
            }
            // This label returns from the per-question lambda, so it only moves on to the next
            // question when there are no sub-questions.
            if (question.subQuestionsEntity.isNullOrEmpty()) {
                return@forEach
            }
            question.subQuestionsEntity.values.forEach { subQuestion ->
                val questionAdditionSubTmp = ArrayList<TargetNoteItem>()
                // Sub-question remarks are found by the sub-question's own stemId, matching the
                // stemId set in createRemarkByQuestion.
                val stemSubSubAnswerList = remarkWithStem[subQuestion.stemId] ?: emptyList()
                stemSubSubAnswerList.forEach {
                    if (it.uploadContent.isNullOrBlank()) {
                        return@forEach
                    }
                    TargetNoteItem.aTargetNoteItem().withContent(it.uploadContent).withType(NoteTypeEnum.ADDITION)
                        .withContentType(ContentTypeEnum.HANDWRITING.value).withHasContent(true).withOrder(it.targetOrderInt)
                        .withPositon(ContentPositon(it.region, it.index)).build().let(questionAdditionSubTmp::add)
                }
                if (questionAdditionSubTmp.isNotEmpty()) {
                    AssignmentQuestionAddition.anAssignmentQuestionAddition()
                        .withQuestionId(subQuestion.questionId)
                        .withStemId(subQuestion.stemId)
                        .withQuestionType(subQuestion.questionType)
                        .withAdditionNotes(questionAdditionSubTmp)
                        .build().run(questionAdditionList::add)
                }
            }
        }
        // An empty remark list or a list with only blank uploads gives an empty list.
        return questionAdditionList
    }


    /**
     * Turns stem remarks with non-blank uploads into ADDITION notes, keeping their region and
     * index as position. Returns null when none remain.
     */
    private fun generateAssignmentRemarkData(assignmentRemarkList: List<AssignmentRemarkBean>): AssignmentStemAddition? {
        // The builder result is never null here, so mapNotNull keeps every filtered remark.
        val assignmentStemAddition = assignmentRemarkList.filter { !it.uploadContent.isNullOrBlank() }.mapNotNull {
            TargetNoteItem.aTargetNoteItem().withContent(it.uploadContent)
                .withContentType(ContentTypeEnum.HANDWRITING.value).withHasContent(true)
                .withTargetOrder(it.targetOrderInt)
                .withPositon(ContentPositon(it.answerPositionRegion, it.answerPositionIndex))
                .withType(NoteTypeEnum.ADDITION).build()
        }
        // Returning null when empty lets createAssignmentAddition check for no stem notes.
        return if (assignmentStemAddition.isEmpty()) null else AssignmentStemAddition(assignmentStemAddition)
    }

    /**
     * 创建学习资料批注对象
     */
    private fun generateStudyMaterialAdditionData(
        assignmentRemarkList: List<AssignmentRemarkBean>,
        studyMaterialItemList: List<StudyMaterialItem>
    ): AssignmentStudyMaterialAddition? {
        // 如果不存在资料批注、稿纸批注，资料列表，则直接返回null
        if (assignmentRemarkList.isEmpty() && studyMaterialItemList.isEmpty()) {
            // Exits early when both inputs are empty, so no builder is created.
            return null
        }
        val studyMaterialAdditions = assignmentRemarkList.filter { !it.uploadContent.isNullOrBlank() }.mapNotNull {
            // 稿纸批注不传目标序号，其余批注传 targetOrderInt
            val index = if (it.answerPositionRegion == ContentRegion.STUDY_MATERIAL_WRITING_PAD.value) null else it.targetOrderInt
            // Every note's position region is rewritten to ANSWER_REGION, keeping only the
            // remark's index.
            TargetNoteItem.aTargetNoteItem().withContent(it.uploadContent)
                .withContentType(ContentTypeEnum.HANDWRITING.value).withHasContent(true)
                .withTargetOrder(index)
                .withPositon(ContentPositon(ContentRegion.ANSWER_REGION.value, it.answerPositionIndex))
                .withType(NoteTypeEnum.ADDITION).build()
        }
        // The material list is sent even with no notes, so items alone are enough to produce an
        // addition.
        return if (studyMaterialAdditions.isEmpty() && studyMaterialItemList.isEmpty()) {
            null
        } else {
            AssignmentStudyMaterialAddition.anAssignmentStudyMaterialAddition().withNotes(studyMaterialAdditions).withStudyMaterials(studyMaterialItemList).build()
        }
    }
}
