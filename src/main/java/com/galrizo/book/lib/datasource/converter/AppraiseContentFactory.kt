/*
 * Turns a class-exercise question bean and its optional review response into a flat list of
 * display items: one stem item first, then one item per sub-question answer region. Review
 * appraisals are indexed by sub-question ID. Each item pairs the learner's answer (text and
 * images) with handwritten remarks grouped by position: stem, answer or photo. For version 0
 * remarks the handwriting stored at the answer position is split, so the stem item keeps only its
 * first note and answer items drop it. The stem builder runs first and returns the width that
 * every answer item reuses; the public calculation helpers report whether any remark carries
 * non-empty handwriting.
 */
package com.galrizo.book.lib.datasource.converter

import com.galrizo.book.api.response.AppraiseRemarkResponse
import com.galrizo.book.api.response.BaseImg
import com.galrizo.book.api.response.ClassExeReviewsResponse
import com.galrizo.book.api.response.ClassExeUniversalListBean
import com.galrizo.book.api.response.ContentPosition
import com.galrizo.book.api.response.PositionRemarkDTO
import com.galrizo.book.api.response.QuestionAppraiseDTO
import com.galrizo.book.lib.datasource.bean.AnswerImage
import com.galrizo.book.lib.datasource.bean.AppraiseContentItem
import com.galrizo.book.lib.datasource.bean.AppraiseRemark
import com.galrizo.book.lib.datasource.bean.ContentAnswer
import com.galrizo.book.lib.datasource.bean.ContentAppraise
import com.galrizo.book.lib.datasource.bean.NoteContent
import com.galrizo.book.lib.datasource.bean.PositionRemark
import com.galrizo.book.lib.model.QuestionType
import com.galrizo.book.lib.utils.DataConvertUtils
import com.galrizo.book.lib.utils.GsonUtils

/**
 * Holds no mutable state of its own; results depend only on the arguments, and the region builders
 * rewrite remark data on the DTO objects they are handed.
 */
object AppraiseContentFactory {

    /**
     * A remark whose version is null falls back to VERSION_UNKNOWN, so only an explicit version of
     * 0 triggers the stem/answer note split.
     */
    private const val VERSION_0 = 0
    private const val VERSION_UNKNOWN = -1

    /**
     * Returns the stem item at position 0 followed by the answer items that survive filtering.
     * With a null reviewsResponse every item is still built, but with a null answer and an
     * appraisal holding no handwriting. When two appraisals share a subQuestionId, toMap keeps the
     * later one.
     */
    fun assemblyData(
        universalBean: ClassExeUniversalListBean,
        reviewsResponse: ClassExeReviewsResponse?
    ): List<AppraiseContentItem> {
        val result = mutableListOf<AppraiseContentItem>()
        val questionId = if (universalBean.isCusQuestion) "" else universalBean.questionId ?: ""
        val appraiseMap = reviewsResponse?.interactiveStemQuestionAppraiseList
            ?.map { it.subQuestionId to it }
            ?.toMap() ?: emptyMap()
        // The stem builder gets a mutable copy, so its remove calls leave appraiseMap untouched;
        // the answer builder rebuilds its own map from the raw list.
        val (imageWidth, questionStemItem) = createQuestionStemAppraiseContentItem(
            universalBean,
            appraiseMap.toMutableMap(),
            questionId
        )
        result.add(questionStemItem)
        val answerRegionItems = createAnswerRegionAppraiseContentItem(
            imageWidth,
            universalBean,
            reviewsResponse?.interactiveStemQuestionAppraiseList
        )
        result.addAll(answerRegionItems)
        return result
    }

    /**
     * Builds one item per sub-question with the shared stem width, then keeps objective items
     * unconditionally and subjective items only when some remark has written content.
     */
    private fun createAnswerRegionAppraiseContentItem(
        imageWidth: Int,
        universalBean: ClassExeUniversalListBean,
        reviews: List<QuestionAppraiseDTO>?
    ): List<AppraiseContentItem> {
        val tempList = mutableListOf<AppraiseContentItem>()
        val appraiseMap = reviews?.map { it.subQuestionId to it }?.toMap() ?: emptyMap()
        if (universalBean.isCusQuestion) {
            // Blank questions are skipped but still count for the numbering
            universalBean.classExeCusQuestion
                ?.quesList
                ?.forEachIndexed { index, question ->
                    if (question.questionId.isNotBlank()) {
                        val questionId = question.questionId
                        val appraiseDTO = appraiseMap[questionId]?.clone()
                        // Numbering follows the original list position, so IDs "a", blank, "b"
                        // yield items with index 1 and 3.
                        tempList.add(
                            AppraiseContentItem(
                                index = index.inc(),
                                width = imageWidth,
                                questionType = universalBean.classExeCusQuestion?.questionType,
                                contentAnswer = createContentAnswer(appraiseDTO),
                                contentAppraise = createAnswerRegionAppraise(
                                    isCusQuestion = true,
                                    stemQuestionType = null,
                                    questionAppraiseDTO = appraiseDTO
                                )
                            )
                        )
                    }
                }
        } else {
            // The filtering happens before indexing, so numbering is contiguous; the comprehensive
            // sub-question is represented by the stem item instead.
            universalBean.classExeQuestionBean
                ?.sub_questions
                ?.filterNot { it.question_type == QuestionType.COMPREHENSIVE.value || it.question_id.isBlank() }
                ?.forEachIndexed { index, question ->
                    val questionId = question.question_id
                    val appraiseDTO = appraiseMap[questionId]?.clone()
                    // The parent bean's type decides trimming, so every sub-question of a
                    // comprehensive parent keeps its answer notes untrimmed.
                    val stemQuestionType = QuestionType.getType(universalBean.classExeQuestionBean?.question_type)
                    tempList.add(
                        AppraiseContentItem(
                            index = index.inc(),
                            width = imageWidth,
                            questionType = question.question_type,
                            contentAnswer = createContentAnswer(appraiseDTO),
                            contentAppraise = createAnswerRegionAppraise(
                                isCusQuestion = false,
                                stemQuestionType = stemQuestionType,
                                questionAppraiseDTO = appraiseDTO
                            )
                        )
                    )
                }
        }
        // Subjective items are kept only when they carry any handwriting
        val resultList = mutableListOf<AppraiseContentItem>()
        tempList.forEach {
            val appraiseRemark = it.contentAppraise?.appraiseRemark
            // The !! throws when the type code is not known to QuestionType; objective items are
            // kept even when they have no appraisal at all.
            val questionType = QuestionType.getType(it.questionType)!!
            if (questionType.isObjective) {
                resultList.add(it)
            } else if (calculationNoteContents(appraiseRemark?.answerHandwriting?.noteWritings)) {
                resultList.add(it)
            } else if (calculationMultipleHasReviews(
                    appraiseRemark?.attachedHandwriting
                        ?.mapNotNull { remark -> remark.noteWritings }
                )
            ) {
                resultList.add(it)
            } else if (calculationNoteContents(appraiseRemark?.stemHandwriting?.noteWritings)) {
                resultList.add(it)
            }
        }
        return resultList
    }

    /**
     * A null DTO gives a null answer. answerImage stays null when the DTO has none; attached
     * images drop deleted entries and entries without a photo URL.
     */
    private fun createContentAnswer(questionAppraiseDTO: QuestionAppraiseDTO?): ContentAnswer? {
        return questionAppraiseDTO?.let {
            ContentAnswer(
                subQuestionId = it.subQuestionId,
                answer = it.answer,
                answerImage = if (questionAppraiseDTO.answerImage != null) {
                    AnswerImage(
                        stemImages = it.answerImage?.stemImages,
                        rawRemark = it.rawRemark,
                        answerImages = it.answerImage?.answerImages,
                        attachedImages = it.answerImage
                            ?.attachedImages
                            ?.filterNot { attachImg -> attachImg.isDelete }
                            ?.mapNotNull { attachImg -> attachImg.photoImageUrl }
                    )
                } else {
                    null
                }
            )
        }
    }

    /**
     * Returns the width of the first stem image, or 0 if none, together with the stem item.
     * contentAnswer uses the DTO as found, while the appraisal side gets clone(), because
     * createQuestionStemRegionAppraise may replace the remarks list on what it receives.
     */
    private fun createQuestionStemAppraiseContentItem(
        universalBean: ClassExeUniversalListBean,
        appraiseMap: MutableMap<String, QuestionAppraiseDTO>,
        stemKey: String
    ): Pair<Int, AppraiseContentItem> {
        return if (universalBean.isCusQuestion) {
            // Both this !! and the one on content require a custom question with stem content,
            // otherwise a NullPointerException is thrown.
            val cusQuestion = universalBean.classExeCusQuestion!!
            val questionAppraiseDTO = appraiseMap[stemKey]
            appraiseMap.remove(stemKey)
            Pair(
                first = cusQuestion.content?.width ?: 0,
                second = AppraiseContentItem(
                    width = cusQuestion.content?.width ?: 0,
                    stemImage = listOf(cusQuestion.content!!),
                    contentAnswer = createContentAnswer(questionAppraiseDTO),
                    contentAppraise = createQuestionStemRegionAppraise(
                        isCusQuestion = true,
                        stemQuestionType = null,
                        questionAppraiseDTO = questionAppraiseDTO?.clone()
                    )
                )
            )
        } else {
            val questionBean = universalBean.classExeQuestionBean!!
            val questionType = QuestionType.getType(questionBean.question_type)!!
            // A comprehensive question takes the appraisal of its comprehensive sub-question;
            // first throws if sub_questions is non-null but has no such entry. Other types take
            // the first appraisal in response order, since toMap and toMutableMap keep insertion
            // order.
            val questionAppraiseDTO: QuestionAppraiseDTO? = when {
                questionType.isComprehensive -> {
                    val comprehensiveQuestion =
                        questionBean.sub_questions?.first { it.question_type == QuestionType.COMPREHENSIVE.value }
                    appraiseMap[comprehensiveQuestion?.question_id]
                }
                else -> appraiseMap.values.firstOrNull()
            }
            appraiseMap.remove(stemKey)
            val photoStems = mutableListOf<BaseImg>()
            // Stem images of all sub-questions are concatenated in order; only the first image's
            // width is used.
            questionBean.sub_questions?.forEach { questions ->
                questions.stem_image?.forEach {
                    photoStems.add(it)
                }
            }
            Pair(
                first = if (photoStems.isNotEmpty()) photoStems.first().width else 0,
                second = AppraiseContentItem(
                    width = if (photoStems.isNotEmpty()) photoStems.first().width else 0,
                    stemImage = photoStems.toList(),
                    contentAnswer = createContentAnswer(questionAppraiseDTO),
                    contentAppraise = createQuestionStemRegionAppraise(
                        isCusQuestion = false,
                        stemQuestionType = questionType,
                        questionAppraiseDTO = questionAppraiseDTO?.clone()
                    )
                )
            )
        }
    }

    /**
     * Builds the answer-region appraisal; for version 0 answer remarks it first removes the
     * leading note, which belongs to the stem.
     */
    private fun createAnswerRegionAppraise(
        isCusQuestion: Boolean,
        stemQuestionType: QuestionType?,
        questionAppraiseDTO: QuestionAppraiseDTO?
    ): ContentAppraise? {
        // Custom questions pass a null stemQuestionType; the isCusQuestion check short-circuits
        // before the !! is reached.
        if (!isCusQuestion && stemQuestionType!!.isComprehensive) {
            return createContentAnswerAppraise(false, questionAppraiseDTO)
        }
        // Version 0 answer remarks start with the stem writing; the answer region keeps the rest
        questionAppraiseDTO?.appraiseRemark?.remarks?.filter {
            it.position == ContentPosition.ANSWER.value
        }?.map { value ->
            if ((value.version ?: VERSION_UNKNOWN) == VERSION_0) {
                // The map result is discarded; the effect is the assignment to noteWritings. Notes
                // [s, a1, a2] become [a1, a2], and an unparseable value is left as is.
                val noteContents = DataConvertUtils.getNoteContentList(value.noteWritings)
                if (noteContents != null) {
                    value.noteWritings = GsonUtils.toGsonString(noteContents.filterIndexed { index, _ ->
                        index > 0
                    })
                }
            }
            value
        }
        return createContentAnswerAppraise(false, questionAppraiseDTO)
    }

    /**
     * Builds the stem-region appraisal; for version 0 it keeps only the leading note of the first
     * answer remark.
     */
    private fun createQuestionStemRegionAppraise(
        isCusQuestion: Boolean,
        stemQuestionType: QuestionType?,
        questionAppraiseDTO: QuestionAppraiseDTO?
    ): ContentAppraise? {
        if (!isCusQuestion && stemQuestionType!!.isComprehensive) {
            return createContentAnswerAppraise(true, questionAppraiseDTO)
        }
        // Version 0 answer remarks start with the stem writing; it becomes the only stem remark
        val stemRemark = questionAppraiseDTO?.appraiseRemark?.remarks?.firstOrNull {
            it.position == ContentPosition.ANSWER.value
        }
        // Notes [s, a1, a2] on a version 0 answer remark replace the whole remarks list with one
        // STEM remark holding [s], so photo and other remarks are dropped from this DTO. When
        // parsing yields null or the version differs, the remarks stay unchanged and the stem item
        // shows whatever STEM remarks already exist.
        when (stemRemark?.version ?: VERSION_UNKNOWN) {
            VERSION_0 -> {
                val noteContents =
                    DataConvertUtils.getNoteContentList(stemRemark?.noteWritings)
                if (noteContents != null)
                    questionAppraiseDTO?.appraiseRemark?.remarks = listOf(PositionRemarkDTO().apply {
                        position = ContentPosition.STEM.value
                        noteWritings = GsonUtils.toGsonString(
                            noteContents.filterIndexed { index, noteContent ->
                                index <= 0
                            }
                        )
                    })
                return createContentAnswerAppraise(true, questionAppraiseDTO)
            }
        }
        return createContentAnswerAppraise(true, questionAppraiseDTO)
    }

    /**
     * A stem appraisal fills only stemHandwriting; an answer appraisal fills answerHandwriting
     * with the first ANSWER remark and attachedHandwriting with every PHOTO remark.
     */
    private fun createContentAnswerAppraise(
        isQuestionStem: Boolean,
        questionAppraiseDTO: QuestionAppraiseDTO?
    ): ContentAppraise {
        val questionStemHandwriting = if (isQuestionStem) {
            createContentPositionHandwriting(
                ContentPosition.STEM,
                questionAppraiseDTO?.appraiseRemark
            )
        } else {
            null
        }?.firstOrNull()

        val answerHandWriting = if (!isQuestionStem) {
            createContentPositionHandwriting(
                ContentPosition.ANSWER,
                questionAppraiseDTO?.appraiseRemark
            )
        } else {
            null
        }?.firstOrNull()

        // appraiseRemark is always a non-null object; subQuestionId is null when there is no DTO.
        return ContentAppraise(
            subQuestionId = questionAppraiseDTO?.subQuestionId,
            appraiseRemark = AppraiseRemark(
                stemHandwriting = questionStemHandwriting,
                answerHandwriting = answerHandWriting,
                attachedHandwriting = if (isQuestionStem) {
                    null
                } else {
                    createContentPositionHandwriting(
                        ContentPosition.PHOTO,
                        questionAppraiseDTO?.appraiseRemark
                    )
                }
            )
        )
    }

    /**
     * Copies each remark at the given position, parsing its JSON note writings into note contents;
     * a null response gives null.
     */
    private fun createContentPositionHandwriting(
        contentPosition: ContentPosition,
        appraiseRemarkResponse: AppraiseRemarkResponse?
    ): List<PositionRemark>? {
        return appraiseRemarkResponse?.getPositionRemarks(contentPosition)?.map {
            PositionRemark(
                remarkId = it.remarkId,
                position = it.position,
                version = it.version,
                url = it.url,
                photoImageUrl = it.photoImageUrl,
                noteWritings = DataConvertUtils.getFixedNoteContentList(it.noteWritings)
            )
        }
    }


    /**
     * True as soon as any remark of any appraisal has a note with non-empty content. Appraisals
     * without an appraiseRemark or remarks are skipped.
     */
    fun calculationSingleHasReviews(classExeReviewsResponse: ClassExeReviewsResponse): Boolean {
        classExeReviewsResponse.interactiveStemQuestionAppraiseList.forEach {
            val appraiseList = it.appraiseRemark?.remarks ?: return@forEach
            appraiseList.forEach { remarkDTO ->
                if (calculationSingleHasReviews(remarkDTO.noteWritings)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * A null list or an empty list gives false; otherwise true if any collection holds a note with
     * content.
     */
    fun calculationMultipleHasReviews(appraise: List<Collection<NoteContent>>?): Boolean {
        if (null != appraise) {
            appraise.forEach {
                if (calculationNoteContents(it)) {
                    return@calculationMultipleHasReviews true
                }
            }
        }
        return false
    }

    fun calculationSingleHasReviews(appraise: String?): Boolean {
        return calculationNoteContents(
            DataConvertUtils.getNoteContentList(appraise)
        )
    }

    /**
     * A note counts only when its content is neither null nor empty, so a list of empty notes
     * gives false.
     */
    fun calculationNoteContents(noteContentList: Collection<NoteContent>?): Boolean {
        if (noteContentList != null) {
            noteContentList.forEach {
                if (!it.content.isNullOrEmpty()) {
                    return true
                }
            }
        }
        return false
    }

}
