/*
 * Turns a WrongQuestionBean into display wrappers: stem headers (BookQuestionBeadWrapper) and
 * per-question answer rows (BookAnswerBeanWrapper), which can also carry the student's answers,
 * addition notes and mark results. Every converter uses wrongQuestion.id as the record id, or
 * trainingList.trainingId when that id is empty. Answer lists always hold the main question first,
 * then one wrapper per sub-question in source order. getDoExerciseNum reads such a list back to
 * count and number the unanswered items. Stem images are copied field by field into new ImageItem
 * objects and stored as JSON through GsonUtils.
 */
package com.galrizo.book.lib.cache

import android.text.TextUtils
import com.galrizo.book.api.response.AddtionNote
import com.galrizo.book.api.response.AuxContent
import com.galrizo.book.api.response.ImageItem
import com.galrizo.book.api.response.NoteWritingResponse
import com.galrizo.book.api.response.QuestionContentImage
import com.galrizo.book.lib.datasource.RemarkFactory
import com.galrizo.book.lib.datasource.bean.AudioBean
import com.galrizo.book.lib.datasource.bean.BookQuestionBean
import com.galrizo.book.lib.datasource.bean.WrongQuestionBean
import com.galrizo.book.lib.enums.MarkResultType
import com.galrizo.book.lib.enums.SubmitStatueEnum
import com.galrizo.book.lib.model.QuestionType
import com.galrizo.book.lib.utils.GsonUtils
import com.galrizo.photowall.PhotoWallEntity
import com.zennevo.base.notepad.SignaturePath
import java.util.ArrayList
import java.util.Collections

/**
 * 转换为展示头部信息对象
 */
fun WrongQuestionBean.convertBookStemDTOBeadWrapper(additionStemNotes:List<AddtionNote> = arrayListOf(),submitStatueEnum: SubmitStatueEnum? = null): ArrayList<BookQuestionBeadWrapper> {
    val wrongQuestionBean = this
    val questionStemWrappers = arrayListOf<BookQuestionBeadWrapper>()
    // Builds one wrapper per stem image, in the order of stems; the index pairs stem i with
    // additionStemNotes[i].
    for(s in wrongQuestionBean.assignmentStem.stems.withIndex()){
        val stemSrc = ImageItem()
        stemSrc.sort = s.value.sort
        stemSrc.url = s.value.url
        stemSrc.width = s.value.width
        stemSrc.height = s.value.height

        val stemDTOWrapper = BookQuestionBeadWrapper.StemDTOWrapper(stemSrc,null)
        questionStemWrappers.add(BookQuestionBeadWrapper(
                wrongQuestionBean.wrongQuestion.id.let {
                    if (it.isEmpty()) {
                        wrongQuestionBean.trainingList.trainingId
                    }else{
                        it
                    }
                },
                stemDTOWrapper,
                submitStatueEnum
        ).apply {
            // Notes are matched to stems by position; stems past the end of the note list get
            // none. For example, 3 stems and 2 notes leave stem index 2 without a note.
            if (additionStemNotes.isNotEmpty() && additionStemNotes.size>s.index ) {
                setStemPathList(Collections.singletonList(additionStemNotes[s.index]))
            }
        })
    }

    return questionStemWrappers
}

/**
 * 转换为展示头部信息对象
 */
fun WrongQuestionBean.convertBookQuestionBeadWrapper(additionStemNotes:List<AddtionNote> = arrayListOf(),submitStatueEnum: SubmitStatueEnum? = null): ArrayList<BookQuestionBeadWrapper> {
    val wrongQuestionBean = this
    val questionStemWrappers = arrayListOf<BookQuestionBeadWrapper>()
    val questionContent = wrongQuestionBean.assignmentContent.questionContent.content
    // A LinkedHashMap keyed by sub-question id keeps the source order; a repeated id replaces the
    // earlier entry but keeps its first position.
    val subQuestionsMap = linkedMapOf<String,BookQuestionBean>()
    if (questionContent.subQuestions.size > 0) {
        questionContent.subQuestions.forEachIndexed { index, subQuestion ->
            val imageItemList = arrayListOf<ImageItem>()
            val audioBeanList = arrayListOf<AudioBean>()
            subQuestion.stemImage.png.forEach {
                val imageItem = ImageItem()
                imageItem.sort = it.sort
                imageItem.url = it.url
                imageItem.width = it.width
                imageItem.height = it.height
                imageItemList.add(imageItem)
            }
            // A number is added to the audio label only when the sub-question has more than one
            // clip. For example, sub-question index 1 with two clips gives "第(2)题音频1" and
            // "第(2)题音频2", while a single clip gets "第(2)题音频".
            subQuestion.stemImage.audio.forEachIndexed { audioIndex, audio ->
                if(subQuestion.stemImage.audio.size>1){
                audioBeanList.add(AudioBean("第(${index+1})题音频${audioIndex+1}", audio))
                }else{
                audioBeanList.add(AudioBean("第(${index+1})题音频", audio))
                }
            }
            subQuestionsMap[subQuestion.id] = BookQuestionBean().apply {
                // order, stemId and questionType come from the parent questionContent, not from
                // the sub-question itself; only the images and audio are the sub-question's own.
                this.order = questionContent.order
                this.questionId = wrongQuestionBean.questionId
                this.stemId = questionContent.id
                this.questionType = questionContent.questionType
                this.stemImage = GsonUtils.toGsonString(QuestionContentImage().apply {
                    this.png = imageItemList
                })
                this.stemAudio = audioBeanList
            }
        }
    }

    // Repeats the image and audio conversion for the parent question's own stem, with labels that
    // carry no sub-question number.
    val imageItemList = arrayListOf<ImageItem>()
    val audioBeanList = arrayListOf<AudioBean>()
    questionContent.stemImage.png.forEach {
        val imageItem = ImageItem()
        imageItem.sort = it.sort
        imageItem.url = it.url
        imageItem.width = it.width
        imageItem.height = it.height
        imageItemList.add(imageItem)
    }
    questionContent.stemImage.audio.forEachIndexed { audioIndex, audio ->
        if(questionContent.stemImage.audio.size>1){
        audioBeanList.add(AudioBean("试题音频${audioIndex+1}", audio))
        }else{
        audioBeanList.add(AudioBean("试题音频", audio))
        }
    }
    val stem = BookQuestionBean().apply {
        this.order = questionContent.order
        this.questionId = wrongQuestionBean.questionId
        this.stemId = questionContent.id
        this.questionType = questionContent.questionType
        this.stemImage = GsonUtils.toGsonString(QuestionContentImage().apply {
            this.png = imageItemList
        })
        this.stemAudio = audioBeanList
        // The sub-question beans travel inside the parent bean, so this function returns a list
        // with a single wrapper.
        this.subQuestionsEntity = subQuestionsMap
    }
    val subCount = questionContent.subQuestions.size
    val questionStemWrapper = BookQuestionBeadWrapper(
            wrongQuestionBean.wrongQuestion.id.let {
                if (it.isEmpty()) {
                    wrongQuestionBean.trainingList.trainingId
                }else{
                    it
                }
            },
            subCount,
            0,
            questionBean = stem,
            submitStatueEnum = submitStatueEnum
    )
    // All addition notes go to this one wrapper, unlike the per-stem split in
    // convertBookStemDTOBeadWrapper.
    questionStemWrapper.setStemPathList(additionStemNotes)
    questionStemWrappers.add(questionStemWrapper)
    return questionStemWrappers
}

/**
 * 没有包含学生作答信息的数据对象
 */
fun WrongQuestionBean.convertBookAnswerBeanWrapper(
        scoreMap: Map<String, Float>
): ArrayList<BookAnswerBeanWrapper> {
    val wrongQuestionBean = this
    val answerBeanList = arrayListOf<BookAnswerBeanWrapper>()
    val questionContent = wrongQuestionBean.assignmentContent.questionContent.content

    // The main question's score is the sum of every value in scoreMap. For example, {a: 2, b: 3.5}
    // gives 5.5, and an empty map gives 0.
    var totalScore = 0f
    scoreMap.entries.forEach {
        totalScore += it.value
    }

    val repliedId = wrongQuestionBean.wrongQuestion.id.let {
        if (it.isEmpty()) {
            wrongQuestionBean.trainingList.trainingId
        }else{
            it
        }
    }

    var bookAnswerBeanWrapper = BookAnswerBeanWrapper(
            bean = BookQuestionBean().apply {
                this.order = questionContent.order
                this.stemId = questionContent.id
                this.questionType = questionContent.questionType
                this.questionId = wrongQuestionBean.questionId
                this.objectiveOption = GsonUtils.toGsonString(questionContent.objectiveOption)
                this.objectiveAnswerText = GsonUtils.toGsonString(questionContent.objectiveAnswerTexts)
                this.score = totalScore
                this.receivedId = repliedId
            },
            isChild = questionContent.isChild
    ).apply {
        // The main row is numbered by assignmentContent.sort, while sub-question rows are numbered
        // 1, 2, … by their position.
        this.questionIndex = wrongQuestionBean.assignmentContent.sort
        this.isSelfCreate = wrongQuestionBean.isSelfCreate
    }
    answerBeanList.add(bookAnswerBeanWrapper)
    if (questionContent.subQuestions.size > 0) {
        var subIndex = 0
        questionContent.subQuestions.forEach {
            subIndex += 1
            bookAnswerBeanWrapper = BookAnswerBeanWrapper(
                    bean = BookQuestionBean().apply {
                        this.order = it.order
                        this.stemId = it.id
                        this.questionType = it.questionType
                        this.questionId = wrongQuestionBean.questionId
                        this.objectiveOption = GsonUtils.toGsonString(it.objectiveOption)
                        this.objectiveAnswerText = GsonUtils.toGsonString(it.objectiveAnswerTexts)
                        // A sub-question with no entry in scoreMap gets a null score.
                        this.score = scoreMap[it.id]
                        this.receivedId = repliedId
                    },
                    isChild = it.isChild
            ).apply {
                this.questionIndex = subIndex
                this.isSelfCreate = wrongQuestionBean.isSelfCreate
            }
            answerBeanList.add(bookAnswerBeanWrapper)
        }
    }
    return answerBeanList
}

/**
 * Returns null for a null or empty string, so RemarkFactory is given null instead of an empty JSON
 * string to parse.
 */
private fun parseRemarkCache(remarkCacheJsonStr: String?):RemarkCacheBean? {
    if (TextUtils.isEmpty(remarkCacheJsonStr)) {
        return null
    }
    return GsonUtils.toBean(remarkCacheJsonStr, RemarkCacheBean::class.java)
}

/**
 * Builds the same rows as convertBookAnswerBeanWrapper, but also passes submitStatueEnum through
 * and fills in answers, addition notes and review results for each row.
 */
fun convertBookAnswerBeanWrapperAndAnswer(
        submitStatueEnum: SubmitStatueEnum?,
        wrongQuestionBean: WrongQuestionBean,
        scoreMap: Map<String, Float>,
        answerMap: Map<String, Any?>,
        additionMap: Map<String, ArrayList<String>>
): ArrayList<BookAnswerBeanWrapper> {
    val answerBeanList = arrayListOf<BookAnswerBeanWrapper>()
    val questionContent = wrongQuestionBean.assignmentContent.questionContent.content

    var totalScore = 0f
    scoreMap.entries.forEach {
        totalScore += it.value
    }

    val repliedId = wrongQuestionBean.wrongQuestion.id.let {
        if (it.isEmpty()) {
            wrongQuestionBean.trainingList.trainingId
        }else{
            it
        }
    }
    /**
     * 得到答案
     */
    fun findAnswer(stemId: String, targetWrapper: BookAnswerBeanWrapper) {
        // A String answer goes to str2Answer. For a list, each NoteWritingResponse element becomes
        // one remark cache, and elements of any other type are skipped. A missing key, or a value
        // of any other type, leaves the wrapper's answer unset.
        answerMap[stemId]?.let {
            if (it is String) {
                targetWrapper.str2Answer(it)
            } else if (it is ArrayList<*>) {
                val answerList = arrayListOf<FourTimes<Int, Int, List<SignaturePath>, List<PhotoWallEntity>>>()
                it.forEach { item ->
                    if (item is NoteWritingResponse) {
                        val remarkCache = parseRemarkCache(item.content)
                        answerList.add(
                                RemarkFactory.generateRemarkCache(
                                        remarkCache,
                                        item.imageContent
                                )
                        )
                        ((item.auxContent_2?: AuxContent(0,true))).let {
                            targetWrapper.auxContent = it
                        }
                    }
                }
                // Still called when the list held no NoteWritingResponse, in which case it
                // receives an empty list.
                targetWrapper.initAnswerInfo(answerList)
            }
        }


        // Each addition entry is a JSON string of a NoteWritingResponse. If toBean gives null, an
        // entry is still added, with a null cache and null image content. This block runs after
        // the answer block, so any addition entry replaces the auxContent set from the answers.
        additionMap[stemId]?.let { data ->
            val answerList = arrayListOf<FourTimes<Int, Int, List<SignaturePath>, List<PhotoWallEntity>>>()
            data.forEach { item ->
                val additionNote = GsonUtils.toBean(item, NoteWritingResponse::class.java)
                val remarkCache = parseRemarkCache(additionNote?.content)
                answerList.add(RemarkFactory.generateRemarkCache(remarkCache, additionNote?.imageContent))
                ((additionNote?.auxContent_2?:AuxContent(0,true))).let {
                    targetWrapper.auxContent = it
                }
            }
            targetWrapper.initAdditionInfo(answerList)
        }
    }


    var bookAnswerBeanWrapper = BookAnswerBeanWrapper(
            bean = BookQuestionBean().apply {
                this.order = questionContent.order
                this.stemId = questionContent.id
                this.questionType = questionContent.questionType
                this.questionId = wrongQuestionBean.questionId
                this.objectiveOption = GsonUtils.toGsonString(questionContent.objectiveOption)
                this.objectiveAnswerText = GsonUtils.toGsonString(questionContent.objectiveAnswerTexts)
                this.score = totalScore
                this.receivedId = repliedId
            },
            isChild = questionContent.isChild,
            submitStatueEnum = submitStatueEnum
    ).apply {
        // Rows from the "课中练习" platform are shifted by one; for example, sort 0 becomes
        // questionIndex 1. Other platforms use sort unchanged.
        this.questionIndex = if(wrongQuestionBean.wrongQuestion.platform.name == "课中练习"){
            wrongQuestionBean.assignmentContent.sort + 1
        }else{
            wrongQuestionBean.assignmentContent.sort
        }
        this.isSelfCreate = wrongQuestionBean.isSelfCreate
        // The main row takes the overall markResult of the training list, while sub-question rows
        // look up their own result through findMarkReview.
        this.reviewResult = (MarkResultType.getType((wrongQuestionBean.trainingList.markResult)))
    }
    // Runs after the apply block, so answer data is written onto the fully set-up wrapper.
    findAnswer(questionContent.id, bookAnswerBeanWrapper)
    answerBeanList.add(bookAnswerBeanWrapper)

    /**
     * 从点评结果里得到的学生答案的判卷结果
     */
    fun findMarkReview(stemId: String): MarkResultType? {
        // The return inside the inline forEach leaves findMarkReview itself, so the first matching
        // stemId wins. The result is null when stemAnswerList is null or has no match.
        wrongQuestionBean.trainingList.stemAnswerList?.forEach {
            if (it.stemId == stemId) {
                return MarkResultType.getType(it.markResult)
            }
        }
        return null
    }


    if (questionContent.subQuestions.size > 0) {
        var subIndex = 0
        questionContent.subQuestions.forEach {
            subIndex += 1
            bookAnswerBeanWrapper = BookAnswerBeanWrapper(
                    bean = BookQuestionBean().apply {
                        this.order = it.order
                        this.stemId = it.id
                        this.questionType = it.questionType
                        this.questionId = wrongQuestionBean.questionId
                        this.objectiveOption = GsonUtils.toGsonString(it.objectiveOption)
                        this.objectiveAnswerText = GsonUtils.toGsonString(it.objectiveAnswerTexts)
                        this.score = scoreMap[it.id]
                        this.receivedId = repliedId
                    },
                    isChild = it.isChild,
                    submitStatueEnum = submitStatueEnum
            ).apply {
                this.questionIndex = subIndex
                this.isSelfCreate = wrongQuestionBean.isSelfCreate
                this.reviewResult = (findMarkReview(it.id))
            }
            findAnswer(it.id, bookAnswerBeanWrapper)
            answerBeanList.add(bookAnswerBeanWrapper)
        }
    }
    return answerBeanList
}

/**
 * Returns the number of unanswered items and their 1-based display numbers joined with "、".
 * Comprehensive rows are skipped.
 */
fun ArrayList<BookAnswerBeanWrapper>.getDoExerciseNum(): Pair<Int, String> {
    val answerData = this
    val doExerciseNumMap = mutableMapOf<Int, Int>()
    // Counts sub-question rows seen so far, so that all sub-rows of one parent share the parent's
    // display number. For example, [A, B(comprehensive), B1, B2] maps A to 0 and both B1 and B2 to
    // 1.
    var tempTag = 0
    for ((index, item) in answerData.withIndex()) {
        val questionType = QuestionType.getType(item.bean.questionType)
        if (questionType.isComprehensive) continue
        if (item.isSub) {
            tempTag += 1
        }
        val realIndex = index - tempTag
        // An objective row counts as unanswered when its option is empty, and a subjective row
        // when its handwriting is empty. The infix `and` evaluates isEmptyHandwriting even when
        // the row is not subjective.
        if (questionType.isObjective && item.option.isEmpty()) {
            //未做答
            doExerciseNumMap[index] = realIndex
        } else if (questionType.isSubjective and item.isEmptyHandwriting()) {
            doExerciseNumMap[index] = realIndex
        }
    }

    var noDoExerciseIndex = ""
    var dealCount = 0
    // mutableMapOf keeps insertion order, and every value but the last is followed by "、". For
    // example, values 0, 1, 1 give "1、2、2".
    doExerciseNumMap.entries.forEach {
        noDoExerciseIndex += if (dealCount < doExerciseNumMap.size - 1) "${it.value + 1}、" else it.value + 1
        dealCount++
    }
    // Returns -1 in two cases: sub-rows exist and the unanswered count equals the total number of
    // sub-rows (answered or not), or there are no sub-rows and exactly one row is unanswered.
    // Otherwise it returns the count; for example, no sub-rows and two unanswered rows give 2, and
    // nothing unanswered gives 0.
    val exerciseNum = if ((tempTag > 0 && tempTag == doExerciseNumMap.size) || (tempTag == 0 && doExerciseNumMap.size == 1)) {
        -1
    } else {
        doExerciseNumMap.size
    }
    return Pair(exerciseNum, noDoExerciseIndex)
}
