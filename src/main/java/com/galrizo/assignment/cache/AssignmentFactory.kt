/*
 * Turns stored assignment data (questions, answer sources, note remarks, mark results, stem images
 * and study-material answers) into the wrapper and entity objects that the assignment screens
 * display. Each converter first indexes its flat inputs into insertion-ordered maps keyed by
 * region ids, then walks the question or stem list once and looks each item's data up by the same
 * key. The comprehensive-question converter recurses once per comprehensive question to flatten
 * its sub-questions after it. Several converters change their inputs in place: answer beans gain
 * remark sources and questions gain an answer image bean. getDoExerciseNum reads the flattened
 * answer list that convertAssignmentAnswerBeanWrapper produces.
 */
package com.galrizo.assignment.cache

import com.galrizo.api.response.AssignmentQuestionStateDTO
import com.galrizo.api.response.AssignmentStemDTO
import com.galrizo.api.response.AssignmentTypicalReviewsDTO
import com.galrizo.api.response.ContentRegion
import com.galrizo.api.response.FavoritesQuestionBean
import com.galrizo.api.response.ImageItem
import com.galrizo.api.response.MediaType
import com.galrizo.api.response.QuestionContentImage
import com.galrizo.api.response.QuestionType
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.api.response.StudyMaterialReviewResponse
import com.galrizo.assignment.database.entity.AnswerSourceBean
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.database.entity.AssignmentRemarkBean
import com.galrizo.assignment.database.entity.AssignmentStudyMaterialBean
import com.galrizo.assignment.database.entity.QuestionMarkResultBean
import com.galrizo.assignment.database.entity.RemarkSourceBean
import com.galrizo.assignment.datasource.RemarkFactory
import com.galrizo.assignment.materials.MaterialsFeedbackEntity
import com.galrizo.assignment.materials.MaterialsFeedbackMediaEntity
import com.google.gson.Gson
import java.util.Collections

/**
 * Singleton with no per-call state, so every converter can be called from anywhere; einkPadVersion
 * is its only mutable field.
 */
object AssignmentFactory {
    const val EINK_PAD_VERSION_0 = 0
    const val EINK_PAD_VERSION_1 = 1

    /**
     * Process-wide and unsynchronized; it defaults to EINK_PAD_VERSION_1 and is not read by the
     * converters below.
     */
    var einkPadVersion = EINK_PAD_VERSION_1

    /**
     * Sorts the caller's list in place by ascending sort and moves entries with a null sort to the
     * end, e.g. sorts [3, null, 1] become [1, 3, null].
     */
    fun sortQuestion(it: MutableList<AssignmentQuestionBean>) {
        Collections.sort(it) { o1, o2 ->
            if (o1.sort == null) return@sort 1
            if (o2.sort == null) return@sort -1
            (o1.sort!! - o2.sort!!)
        }
    }

    /**
     * Same in-place ordering as sortQuestion, but keyed on order; entries with a null order sink
     * to the end.
     */
    fun sortStemQuestion(it: MutableList<AssignmentQuestionBean>) {
        Collections.sort(it) { o1, o2 ->
            if (o1.order == null) return@sort 1
            if (o2.order == null) return@sort -1
            (o1.order!! - o2.order!!)
        }
    }

    /**
     * Builds one wrapper per question in questionList iteration order, numbering them from 1. Each
     * wrapper carries only the stem-region remarks of currentRemarkType, plus the reference answer
     * and the review image when these exist.
     */
    fun convertAssignmentQuestionBeadWrapper(
        receivedId: String,
        currentRemarkType: Int,
        questionList: Collection<AssignmentQuestionBean>?, //所有题目
        answerSourceList: List<AnswerSourceBean>?,   //所有题目的作答数据
        questionMarkResultMap: Map<String, ArrayList<QuestionMarkResultBean>>? = null,
        noAnswerRemarkList: List<RemarkSourceBean>? = null
    ): ArrayList<AssignmentQuestionBeadWrapper> {
        val actualList = ArrayList<AssignmentQuestionBeadWrapper>()
        //收纳未填写作答的笔记数据
        val noAnswerRemarkMap = LinkedHashMap<String, MutableList<RemarkSourceBean>>()
        // Groups remarks that have no answer text under the key (stemId, region, targetOrderInt)
        // so that the answer loop below can attach them to the matching answer bean.
        noAnswerRemarkList?.forEach { remarkSourceBean ->
            val regionMainId = RemarkSourceBean.getRegionMainId(
                remarkSourceBean.stemId,
                remarkSourceBean.region,
                remarkSourceBean.targetOrderInt
            )
            // getOrPut keeps the first-seen key order, and remarks with the same key accumulate in
            // one list.
            noAnswerRemarkMap.getOrPut(regionMainId) { ArrayList() }
                .add(remarkSourceBean)
        }
        //所有题目的作答数据
        val answerSourceMap = LinkedHashMap<String, AnswerSourceBean>()
        //设置作答框数据
        answerSourceList?.forEach { answerSourceBean: AnswerSourceBean ->
            val regionMainId = AnswerSourceBean.getRegionMainId(
                receivedId,
                answerSourceBean.questionId,
                answerSourceBean.stemId,
                answerSourceBean.answerPositonRegion
            )
            // The key includes receivedId, so only answers of this received assignment match later
            // lookups; a second answer with the same key replaces the first. apply changes the
            // caller's bean in place.
            answerSourceMap[regionMainId] = answerSourceBean.apply {
                // Uses answerPositonIndex as the target-order part of the key, which mirrors how
                // noAnswerRemarkMap was keyed by targetOrderInt.
                val remarkSourceKey = RemarkSourceBean.getRegionMainId(
                    answerSourceBean.stemId,
                    answerSourceBean.answerPositonRegion,
                    answerSourceBean.answerPositonIndex
                )
                // Every grouped remark is stored on the answer bean by type and index; a remark
                // with a null remarkType throws here.
                noAnswerRemarkMap[remarkSourceKey]?.let { remarkSourceBeanList ->
                    remarkSourceBeanList.forEach { remarkSourceBean ->
                        putRemarkSource(remarkSourceBean.remarkType!!, remarkSourceBean.index, remarkSourceBean)
                    }
                }
            }
        }
        //设置其他数据
        var questionSort = 1
        questionList?.forEach { question ->
            question.questionImageEntity?.audio
            // Counts the question itself plus its sub-questions, e.g. 3 sub-questions give 4.
            val totalPair = question.subQuestionsEntity.size + 1
            //获取当前作答的remark列表
            val regionMainId = AnswerSourceBean.getRegionMainId(
                receivedId,
                question.questionId,
                question.stemId,
                ContentRegion.STEM_REGION.value
            )
            // Only the stem-region answer source feeds this wrapper; answers in the option, answer
            // or attachment regions are not read here.
            val answerSourceBean = answerSourceMap[regionMainId]
            // Null when the question has no stem-region answer, which gives the wrapper a null
            // remark list.
            val remarkList = answerSourceBean
                ?.remarkSourceList
                ?.filter { remarkSourceBean -> remarkSourceBean.remarkType == currentRemarkType }
            val beadItem = AssignmentQuestionBeadWrapper(
                receivedId,
                currentRemarkType,
                totalPair,
                0,
                question,
                remarkList
            )
            //remarkType 为 1 时，设置类型为 2 的答案笔迹
            if (currentRemarkType == 1) {
                // Type-2 remarks hold the reference-answer strokes; they are shown only when the
                // current view is type 1.
                val referenceAnswerRem = answerSourceBean?.getRemarkSource(2)
                if (referenceAnswerRem != null) {
                    // generateRemarkCache returns a pair: the first value is the stroke path and
                    // the second is an image list whose first entry, if any, becomes
                    // answerImagePath.
                    RemarkFactory
                        .generateRemarkCache(referenceAnswerRem)
                        .apply {
                            beadItem.answerPath = first
                            beadItem.answerImagePath = second?.firstOrNull()
                        }
                }
            }
            // Post-increment, so the first question gets index 1 and the next one gets 2.
            beadItem.questionIndex = questionSort++
            beadItem.reviewPath = getReviewPath(question, questionMarkResultMap)
            actualList.add(beadItem)
            question.subQuestionsEntity.isEmpty()
        }
        return actualList
    }

    /**
     * Resolves the review image for a question's stem region: the first mark result under the stem
     * key, then its remark source at index 0 for that region, then the first image of that source.
     */
    private fun getReviewPath(
        question: AssignmentQuestionBean,
        questionMarkResultMap: Map<String, ArrayList<QuestionMarkResultBean>>?
    ): ImageItem? {
        val mainId = QuestionMarkResultBean.getMainId(
            question.receivedId,
            question.questionId,
            question.stemId,
            ContentRegion.STEM_REGION.value
        )
        val reviewBean = questionMarkResultMap?.get(mainId)
        // The region argument here is the enum name of STEM_REGION, whereas the lookup key above
        // uses its value.
        return reviewBean?.get(0)?.getRemarkSource(0, ContentRegion.STEM_REGION.name)?.remarkImageEntity?.get(0)
    }

    /**
     * Builds wrappers from stem images instead of question beans, one per entry of stemDTO.stems,
     * pairing each with the remarks and the answer image that share its sort.
     */
    fun convertAssignmentStemDTOBeadWrapper(
        receivedId: String,
        currentRemarkType: Int,
        stemDTO: AssignmentStemDTO?,
        assignmentRemarkList: List<AssignmentRemarkBean>?
    ): ArrayList<AssignmentQuestionBeadWrapper> {
        val actualList = ArrayList<AssignmentQuestionBeadWrapper>()
        //获取当前题目库里面的数据
        val assignmentRemarkMap = LinkedHashMap<String, MutableList<AssignmentRemarkBean>>()
        // Groups remarks by (targetOrder, answerPositionRegion); the stem lookup below converts
        // each stem's sort to a string to build the same key.
        assignmentRemarkList?.forEach { assignmentRemark ->
            assignmentRemarkMap.getOrPut(
                AssignmentRemarkBean.getMainId(
                    assignmentRemark.targetOrder,
                    assignmentRemark.answerPositionRegion
                )
            ) { ArrayList() }.add(assignmentRemark)
        }
        //设置作答框数据
        val answersMap = LinkedHashMap<Int, ImageItem>()
        // Indexes answer images by sort; a later image with the same sort replaces an earlier one.
        stemDTO?.answers?.forEach { answerImageItem ->
            answersMap[answerImageItem.sort] = answerImageItem
        }
        //设置其他数据
        stemDTO?.stems?.forEach { stemsImageItem ->
            val remarkList = assignmentRemarkMap[AssignmentRemarkBean.getMainId(stemsImageItem.sort.toString(), ContentRegion.STEM_REGION.value)]
            // Holds the answer ImageItem whose sort equals the stem's sort, or null when none has
            // it.
            val totalPair = answersMap[stemsImageItem.sort]
            val beadItem = AssignmentQuestionBeadWrapper(
                receivedId,
                currentRemarkType,
                AssignmentQuestionBeadWrapper.StemDTOWrapper(
                    stemsImageItem,
                    totalPair,
                ),
                remarkList
                    ?.filter { it.remarkType == currentRemarkType }
            )
            //remarkType 为 1 时，设置类型为 2 的答案笔迹
            if (currentRemarkType == 1) {
                // Filters the full remark list, not the type-filtered one passed to the wrapper,
                // so type-2 strokes are found while the view is showing type 1.
                val referenceAnswerRem = remarkList
                    ?.filter { it.remarkType == 2 }
                // When no reference remark exists, both answer fields are set to null explicitly.
                // The question-based converter instead leaves them as they were.
                val remarkCache = if (referenceAnswerRem.isNullOrEmpty()) {
                    Pair(null, null)
                } else {
                    RemarkFactory.generateRemarkCache(referenceAnswerRem.first())
                }
                beadItem.answerPath = remarkCache.first
                beadItem.answerImagePath = remarkCache.second?.first()
            }
            actualList.add(beadItem)
        }
        return actualList
    }

    /**
     * 转换答案列表
     */
    fun convertAssignmentAnswerBeanWrapper(
        receiveAssignmentDTO: ReceiveAssignmentDTO,
        currentRemarkType: Int,
        beans: Collection<AssignmentQuestionBean>?,
        answerSourceList: List<AnswerSourceBean>?,
        questionMarkResultMap: Map<String, ArrayList<QuestionMarkResultBean>>? = null,
        assignmentTypicalReviewsDTO: AssignmentTypicalReviewsDTO,
        assignmentStemDTO: AssignmentStemDTO?,
        commentQuestionRequestedList: List<String>? = ArrayList(),
        favStateList: List<FavoritesQuestionBean>? = ArrayList(),
        questionStateList: List<AssignmentQuestionStateDTO>? = null
    ): ArrayList<AssignmentAnswerBeanWrapper> {
        // Indexes answers by (receivedId, questionId, stemId, region); a later duplicate key
        // overwrites an earlier one. The private overload then runs with subQuestion false for the
        // top level.
        val answerSourceMap = LinkedHashMap<String, AnswerSourceBean>()
        //设置作答数据
        answerSourceList?.forEach { answerSourceBean: AnswerSourceBean ->
            val regionMainId = AnswerSourceBean.getRegionMainId(
                receiveAssignmentDTO.receivedId.toString(),
                answerSourceBean.questionId,
                answerSourceBean.stemId,
                answerSourceBean.answerPositonRegion
            )
            answerSourceMap[regionMainId] = answerSourceBean
        }
        return convertAssignmentAnswerBeanWrapper(
            receiveAssignmentDTO,
            currentRemarkType,
            false,
            beans,
            answerSourceMap,
            questionMarkResultMap,
            assignmentTypicalReviewsDTO,
            assignmentStemDTO,
            commentQuestionRequestedList,
            favStateList,
            questionStateList
        )
    }

    /**
     * Walks beans in order and emits one wrapper per question, using the question type to choose
     * which regions supply the answer and strokes. A comprehensive question adds itself and then
     * its sub-questions, so the output is a flattened list with each parent followed by its
     * children.
     */
    private fun convertAssignmentAnswerBeanWrapper(
        receiveAssignmentDTO: ReceiveAssignmentDTO,
        currentRemarkType: Int,
        subQuestion: Boolean,
        beans: Collection<AssignmentQuestionBean>?,
        answerSourceMap: Map<String, AnswerSourceBean>, //所有题目的作答数据
        questionMarkResultMap: Map<String, ArrayList<QuestionMarkResultBean>>?,
        typicalReviewsDTO: AssignmentTypicalReviewsDTO,
        assignmentStemDTO: AssignmentStemDTO?,
        commentQuestionRequestedList: List<String>? = ArrayList(),
        favStateList: List<FavoritesQuestionBean>? = ArrayList(),
        questionStateList: List<AssignmentQuestionStateDTO>? = null
    ): ArrayList<AssignmentAnswerBeanWrapper> {
        // These assignment-wide states are read once and apply equally to every question and to
        // the recursive sub-question call.
        val submitState = receiveAssignmentDTO.submitState
        val checkState = receiveAssignmentDTO.checkState
        val classify = receiveAssignmentDTO.classify
        val answerTime = receiveAssignmentDTO.answerTime
        val receivedId = receiveAssignmentDTO.receivedId.toString()
        val actualList = ArrayList<AssignmentAnswerBeanWrapper>()
        //设置其他数据
        var questionSort = 1
        beans?.forEach { question ->
            //题目类型
            val questionType = QuestionType.getType(question.questionType)
            //基础状态
            //题目状态判断
            val hasAnswerImage = (assignmentStemDTO?.answers?.size ?: 0) > 0
            // Answers become visible once the assignment is in any submit state other than
            // not-submitted.
            val showAnswer = !submitState.isNotSubmit()
            // True unless this questionId is already in the requested list; a null list also gives
            // true.
            val canRequestComment = commentQuestionRequestedList?.contains(question.questionId) != true
            // Marked as favorite only if a favorites entry for this question is flagged typical.
            val addFavorites = favStateList?.any { it.questionId == question.questionId && it.isTypical } == true
            // Sub-questions match their state by stemId, while top-level questions match by
            // questionId; the first match wins.
            val questionState = questionStateList?.firstOrNull { (subQuestion && it.stemId == question.stemId) || (!subQuestion && it.questionId == question.questionId) }
            val typicalQuestion = typicalReviewsDTO.questionList?.contains(question.questionId) ?: false

            ///题目解析
            val hasTypicalQuestion = (!showAnswer || typicalReviewsDTO.questionList.isNullOrEmpty()).not()
            //是测验且已过期
            val isExpired: Boolean = classify.isExam() && (answerTime?.end?.let { it < System.currentTimeMillis() } ?: false)
            // The explanation shows only for a checked assignment whose question is in the typical
            // list. It also needs either a submitted assignment with a non-empty list or an
            // expired exam, e.g. checked, typical, not submitted, exam ended: shown.
            val showTypicalQuestion = checkState.isChecked() && typicalQuestion && (hasTypicalQuestion || isExpired)
            //试题类型判断
            when (questionType.code) {
                QuestionType.SINGLE_CHOICE.code,
                QuestionType.MULTIPLE_CHOICE.code,
                QuestionType.INDEFINITE_CHOICE.code,
                QuestionType.JUDGEMENT.code -> {
                    // Choice-type questions take the chosen option text from OPTION_REGION and the
                    // handwriting strokes from ANSWER_REGION.
                    val optionRegionBean = answerSourceMap[AnswerSourceBean.getRegionMainId(receivedId, question.questionId, question.stemId, ContentRegion.OPTION_REGION.value)]
                    val answerRegionBean = answerSourceMap[AnswerSourceBean.getRegionMainId(receivedId, question.questionId, question.stemId, ContentRegion.ANSWER_REGION.value)]
                    val beadItem = convertAnswerBeanWrapper(
                        currentRemarkType,
                        showAnswer,
                        subQuestion,
                        answerRegionBean?.remarkSourceList,
                        question,
                        optionRegionBean?.answer
                    )
                    //赋值卷子的显示状态
                    beadItem.questionIndex = questionSort++
                    //赋值作答成绩
                    val reviewRegionMainId = QuestionMarkResultBean.getMainId(
                        receivedId,
                        question.questionId,
                        question.stemId,
                        ContentRegion.ANSWER_REGION.value
                    )
                    // Mark results under the answer-region key replace the wrapper's review list;
                    // with no match the list stays as the wrapper built it.
                    questionMarkResultMap?.get(reviewRegionMainId)
                        ?.apply {
                            beadItem.reviewBean.clear()
                            beadItem.reviewBean.addAll(this)
                        }
                    beadItem.showExplain = showTypicalQuestion
                    if (hasAnswerImage) {
                        // Sets the same set of stem answer images on every question bean, changing
                        // the caller's bean.
                        question.answerImageBean = QuestionContentImage(assignmentStemDTO?.answers)
                    }
                    beadItem.canRequestComment = canRequestComment
                    beadItem.isAddFavorites = addFavorites
                    // A sub-question with its own stem shows that stem image above its answer.
                    if (subQuestion && question.hasQuestionStem()) {
                        beadItem.stemImageItem = question.questionImageEntity?.imageItem
                    }
                    beadItem.questionState = questionState
                    actualList.add(beadItem)
                }
                QuestionType.COMPLETION.code,
                QuestionType.FREE_RESPONSE.code -> {
                    // Completion and free-response answers take both the text and the strokes from
                    // the one ANSWER_REGION bean.
                    val regionMainId = AnswerSourceBean.getRegionMainId(
                        receivedId,
                        question.questionId,
                        question.stemId,
                        ContentRegion.ANSWER_REGION.value
                    )
                    val reviewRegionMainId = QuestionMarkResultBean.getMainId(
                        receivedId,
                        question.questionId,
                        question.stemId,
                        ContentRegion.ANSWER_REGION.value
                    )
                    val answerSourceBean = answerSourceMap[regionMainId]
                    val beadItem = convertAnswerBeanWrapper(
                        currentRemarkType,
                        showAnswer,
                        subQuestion,
                        answerSourceBean?.remarkSourceList,
                        question,
                        answerSourceBean?.answer
                    )
                    //赋值卷子的显示状态
                    beadItem.questionIndex = questionSort++
                    //赋值作答成绩
                    questionMarkResultMap?.get(reviewRegionMainId)
                        ?.apply {
                            beadItem.reviewBean.clear()
                            beadItem.reviewBean.addAll(this)
                        }
                    beadItem.showExplain = showTypicalQuestion
                    if (hasAnswerImage) {
                        question.answerImageBean = QuestionContentImage(assignmentStemDTO?.answers)
                    }
                    beadItem.canRequestComment = canRequestComment
                    beadItem.isAddFavorites = addFavorites
                    if (subQuestion && question.hasQuestionStem()) {
                        beadItem.stemImageItem = question.questionImageEntity?.imageItem
                    }
                    beadItem.questionState = questionState
                    actualList.add(beadItem)

                    //附件图片的转换
                    val answerAttachRegionBean = answerSourceMap[AnswerSourceBean.getRegionMainId(receivedId, question.questionId, question.stemId, ContentRegion.ATTACHMENT_REGION.value)]
                    val answerAttachMap = answerAttachRegionBean?.getAttachAnswerMap()
                    beadItem.initAttachedPicture(answerAttachMap)
                }
                QuestionType.COMPREHENSIVE.code -> {
                    // The comprehensive parent carries no strokes or answer of its own and always
                    // counts as top-level, even when it appears inside a sub-question list.
                    val beadItem = convertAnswerBeanWrapper(currentRemarkType, showAnswer, false, null, question, null)
                    //赋值卷子的显示状态
                    beadItem.questionIndex = questionSort++
                    //赋值作答成绩
                    val reviewRegionMainId = QuestionMarkResultBean.getMainId(
                        receivedId,
                        question.questionId,
                        question.stemId,
                        ContentRegion.ANSWER_REGION.value
                    )
                    questionMarkResultMap?.get(reviewRegionMainId)
                        ?.apply {
                            beadItem.reviewBean.clear()
                            beadItem.reviewBean.addAll(this)
                        }
                    beadItem.showExplain = showTypicalQuestion
                    if (hasAnswerImage) {
                        question.answerImageBean = QuestionContentImage(assignmentStemDTO?.answers)
                    }
                    beadItem.canRequestComment = canRequestComment
                    beadItem.isAddFavorites = addFavorites
                    beadItem.questionState = questionState
                    actualList.add(beadItem)
                    //综合题的子题
                    val actualList2 = convertAssignmentAnswerBeanWrapper(
                        receiveAssignmentDTO,
                        currentRemarkType,
                        true,
                        question.subQuestionsEntity.values.toMutableList(),
                        answerSourceMap,
                        questionMarkResultMap,
                        typicalReviewsDTO,
                        assignmentStemDTO,
                        commentQuestionRequestedList = commentQuestionRequestedList,
                        favStateList = favStateList,
                        questionStateList = questionStateList
                    )
                    // Children are appended right after their parent, which is the layout
                    // getDoExerciseNum relies on for numbering.
                    actualList.addAll(actualList2)
                }
            }
        }
        return actualList
    }

    /**
     * Sorts strokes by index (a stable sort, so equal indexes keep their order); the submit
     * parameter receives showAnswer.
     */
    private fun convertAnswerBeanWrapper(
        currentRemarkType: Int,
        submit: Boolean,
        subQuestion: Boolean,
        remarkList: List<RemarkSourceBean>?,
        question: AssignmentQuestionBean,
        answer: String?
    ): AssignmentAnswerBeanWrapper {
        //画笔的排序
        val sortedRemarkList = remarkList?.sortedBy { it.index }

        return AssignmentAnswerBeanWrapper(
            question,
            currentRemarkType,
            sortedRemarkList,
            answer,
            null,
            subQuestion,
            submit
        )
    }

    /**
     * 学习物料作答数据处理
     *
     * @param studyMaterialAnswers 学习物料作答数据
     * @param studyMaterialReview  点评数据
     *
     * @return 学习物料视图实体类
     */
    fun studyMaterialHandler(
        studyMaterialAnswers: FourTimes<out List<AssignmentRemarkBean>?, out List<AssignmentStudyMaterialBean>?, out List<AssignmentRemarkBean>?, out List<AssignmentStudyMaterialBean>?>,
        studyMaterialReview: Pair<StudyMaterialReviewResponse, List<AssignmentRemarkBean>?>,
        isSubmitted: Boolean
    ): Pair<MaterialsFeedbackEntity, ArrayList<AssignmentRemarkBean>> {

        // Builds the base feedback entity first, so the review data below only decorates it.
        val feedbackEntity = studyMaterialHandler(studyMaterialAnswers, isSubmitted)
        val reviewPenList = ArrayList<AssignmentRemarkBean>()
        // Without review remarks, media review paths are left untouched and the pen list is
        // returned empty.
        if (studyMaterialReview.second.isNullOrEmpty()) {
            return feedbackEntity to reviewPenList
        }

        // Review strokes drawn on the writing pad are returned separately from the entity.
        studyMaterialReview.second?.forEach { assignmentRemark ->
            if (assignmentRemark.answerPositionRegion == ContentRegion.STUDY_MATERIAL_WRITING_PAD.value) {
                reviewPenList.add(assignmentRemark)
            }
        }

        // Inside this loop feedbackEntity names the media item. Each media-pad review whose
        // targetOrderInt equals the media order sets that item's review image, and a later match
        // overwrites an earlier one.
        feedbackEntity.mediaList.forEach { feedbackEntity ->
            studyMaterialReview.second?.forEach { reviewBean ->
                val mediaOrder = feedbackEntity.order
                val targetOrder = reviewBean.targetOrderInt
                if (targetOrder == mediaOrder) {
                    if (reviewBean.answerPositionRegion == ContentRegion.STUDY_MATERIAL_MEDIA_PAD.value) {
                        reviewBean.remarkImageEntity?.get(0)
                            ?.let { imageData ->
                                feedbackEntity.reviewPath = imageData.url ?: ""
                                feedbackEntity.reviewImageSize = imageData.width to imageData.height
                            }
                    }
                }
            }
        }

        return feedbackEntity to reviewPenList
    }

    /**
     * 学习物料作答数据处理
     *
     * @param studyMaterialAnswers 学习物料作答数据
     *
     * @return 学习物料视图实体类
     */
    fun studyMaterialHandler(
        studyMaterialAnswers: FourTimes<out List<AssignmentRemarkBean>?, out List<AssignmentStudyMaterialBean>?, out List<AssignmentRemarkBean>?, out List<AssignmentStudyMaterialBean>?>,
        isSubmitted: Boolean
    ): MaterialsFeedbackEntity {
        //画笔数据
        val penList = ArrayList<AssignmentRemarkBean>()
        //图片数据
        val draftImgList = ArrayList<ImageItem>()

        /**
         * 添加题目画笔标签数据
         */
        fun addMarkRemark(
            markRemark: List<AssignmentRemarkBean>?,
            remarkType: Int
        ) {
            // Only remarks of the requested type are kept: writing-pad strokes go to penList and
            // attachment remarks become images. Remarks from other regions are ignored.
            markRemark?.forEach {
                if (it.remarkType == remarkType) {
                    when (ContentRegion.getType(it.answerPositionRegion)) {
                        ContentRegion.STUDY_MATERIAL_WRITING_PAD -> {
                            penList.add(it)
                        }
                        ContentRegion.ATTACHMENT_REGION -> {
                            // For attachment remarks the remarkId field holds an ImageItem as
                            // JSON, and Gson parses it here.
                            val imageItem = Gson().fromJson(it.remarkId, ImageItem::class.java)
                            // The answer position becomes the image sort, so the images keep their
                            // answer-slot order.
                            imageItem.sort = it.answerPositionIndex
                            draftImgList.add(imageItem)
                        }
                        else -> {
                        }
                    }
                }
            }
        }

        // An extension lambda on a nullable list, so a null list gives an empty result instead of
        // a crash.
        val mapToFeedbackMedia: List<AssignmentStudyMaterialBean>?.(
            canRequestReview: Boolean
        ) -> ArrayList<MaterialsFeedbackMediaEntity> = { canRequestReview ->
            val feedbackMediaList = ArrayList<MaterialsFeedbackMediaEntity>()
            this?.forEach {
                // Prefers the network URL and falls back to the local path; a media answer with
                // neither is skipped.
                val mediaPath = if (it.answerNetUrl.isNullOrEmpty()) it.answerLocalPath else it.answerNetUrl
                if (!mediaPath.isNullOrEmpty()) {
                    //媒体文件的做答数据
                    val feedbackEntity = MaterialsFeedbackMediaEntity().apply {
                        // Every media answer with a path must have a targetOrder, or this line
                        // throws.
                        order = it.targetOrder!!
                        type = MediaType.getByCode(it.mediaType)
                        path = mediaPath
                        canDelete = canRequestReview
                    }
                    feedbackMediaList.add(feedbackEntity)
                }
            }
            feedbackMediaList
        }

        //画笔标签的转换
        addMarkRemark(studyMaterialAnswers.first, 2)
        // The first list contributes its type-2 strokes and the third its type-1 strokes, and
        // penList keeps that order.
        addMarkRemark(studyMaterialAnswers.third, 1)
        //反馈页媒体数据信息的处理
        val materialsFeedbackEntity = MaterialsFeedbackEntity(penList, isSubmitted).apply {
            // draftImgList is assigned after construction, so the constructor itself does not see
            // it.
            this.draftImgList = draftImgList
            //媒体数据的处理
            initMedia(studyMaterialAnswers.second.mapToFeedbackMedia(isSubmitted.not()), studyMaterialAnswers.fourth.mapToFeedbackMedia(true))
        }
        return materialsFeedbackEntity
    }

    /**
     * 获取答题数量和选项数组
     */
    fun getDoExerciseNum(answerData: Collection<AssignmentAnswerBeanWrapper>): kotlin.Pair<Int, String> {
        // Maps each unanswered questionId to its zero-based display number; iteration order
        // follows the answer list.
        val doExerciseMap = LinkedHashMap<String, Int>()
        var subNum = 0
        answerData.forEachIndexed { index, question ->
            val beanQuestionType = QuestionType.getType(question.bean.questionType)
            // Comprehensive parents are never counted, yet they still consume a list index.
            if (beanQuestionType.isComprehensive()) {
                return@forEachIndexed
            }
            //子题计数
            if (question.isSub) {
                // Each sub-question seen so far is subtracted, so sub-questions share their
                // parent's number. Example list [Q1, C2, sub a, sub b, Q3] gives the numbers 0, -,
                // 1, 1, 2.
                subNum++
            }
            //当前位置减去子题数量
            val currentNum = index - subNum
            when {
                // Objective questions count as undone when no option is chosen, and subjective
                // ones when no handwriting exists. The infix and evaluates isEmptyHandwriting even
                // for non-subjective types.
                beanQuestionType.isObjective() && question.option.isEmpty() -> {
                    // A repeated questionId overwrites its number, so the returned count is the
                    // number of distinct undone questions.
                    doExerciseMap[question.bean.questionId!!] = currentNum
                }
                beanQuestionType.isSubjective() and question.isEmptyHandwriting() -> {
                    doExerciseMap[question.bean.questionId!!] = currentNum
                }
            }
        }

        //选项题,填空题+运算题的内容
        var questionSelect = ""
        // Joins the one-based numbers with "、" and no trailing separator, e.g. values {0, 2} give
        // "1、3"; an empty map gives 0 and an empty string.
        var position = 0
        doExerciseMap.forEach { entry ->
            questionSelect += if (position < doExerciseMap.size - 1) {
                "${(entry.value + 1)}、"
            } else {
                (entry.value + 1).toString()
            }
            position++
        }
        return doExerciseMap.size to questionSelect
    }
}
