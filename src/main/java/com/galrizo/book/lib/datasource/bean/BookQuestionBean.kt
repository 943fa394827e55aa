/*
 * Serializable question record that keeps its stem, explanation and answer images, options and
 * answer text as JSON strings and parses them through GsonUtils when asked. The secondary
 * constructor turns QuestionContentImage objects into JSON, and the getter methods parse that JSON
 * back. An empty or null string yields null instead of being parsed. Only the answer image result
 * is cached, in answerImageBean. subQuestionsEntity holds child questions under string keys.
 */
package com.galrizo.book.lib.datasource.bean

import android.text.TextUtils
import com.galrizo.base.utils.StringUtils
import com.galrizo.book.api.response.QuestionContentImage
import com.galrizo.book.lib.utils.GsonUtils
import java.io.Serializable

class BookQuestionBean : Serializable {
    var receivedId: String? = null
    var isStem: Boolean = false
    var questionId: String? = null
    var stemId: String? = null
    var order: Int? = null
    var sort: Int? = null
    var questionType: String? = null
    var difficulty: String? = null
    var subject: String? = null
    var knowledge: String? = null
    var score: Float? = null
    var stemImage: String? = null
    var stemAudio: List<AudioBean>? = null
    var explanationImage: String? = null
    var answerImage: String? = null
    var objectiveAnswer: Int? = null
    var objectiveAnswerText: String? = null
    var objectiveOption: String? = null
    var objectiveAnswerTextValue:List<String>?=null
    /**
     * Parses objectiveAnswerText as a JSON string array into a new mutable list on each call. It
     * returns null when the text is empty or null.
     */
    fun objectiveAnswerTextList(): MutableList<String>? {
        return if (StringUtils.isEmpty(this.objectiveAnswerText)) {
            null
        } else GsonUtils.toList(this.objectiveAnswerText, String::class.java)?.toMutableList();
    }

    /**
     * Property form of getObjectiveOptionList. The JvmName keeps its JVM getter from clashing with
     * that method, and it parses again on every read.
     */
    val objectiveOptionList: List<String>?
        @JvmName("objectiveOptionListValue") get() = getObjectiveOptionList()

    fun getObjectiveOptionList(): List<String>? {
        return if (StringUtils.isEmpty(this.objectiveOption)) {
            null
        } else GsonUtils.toList(this.objectiveOption, String::class.java);
    }

    /**
     * Neither the constructor nor any parsing method here fills this field.
     */
    var objectiveOptionValue: List<String>? = null
    var subQuestionsEntity:Map<String,BookQuestionBean> = mutableMapOf()

    /**
     * Cache filled by getAnswerImageEntity. Changing answerImage afterwards does not refresh it.
     */
    var answerImageBean: QuestionContentImage? = null


    /**
     * Leaves every field at its declared default.
     */
    constructor()
    constructor(
        isStem: Boolean,
        stemId: String?,
        receivedId: String?,
        questionId: String?,
        order: Int?,
        sort: Int?,
        questionType: String?,
        difficulty: String?,
        subject: String?,
        knowledge: String?,
        score: Float?,
        stemImage: String?, explanationImage: QuestionContentImage?, answerImage: QuestionContentImage?,
        objectiveAnswer: Int?, objectiveAnswerText: String?, objectiveOption: String?
    ) {
        this.stemId = stemId
        this.receivedId = receivedId
        this.isStem = isStem
        this.questionId = questionId
        this.order = order
        this.sort = sort
        this.questionType = questionType
        this.difficulty = difficulty
        this.subject = subject
        this.knowledge = knowledge
        this.score = score
        this.stemImage = stemImage
        // A null image is stored as an empty string, which the getters treat as absent and turn
        // back into null.
        this.explanationImage = if (explanationImage == null) "" else GsonUtils.toGsonString(explanationImage)
        this.answerImage = if (answerImage == null) "" else GsonUtils.toGsonString(answerImage)
        this.objectiveAnswer = objectiveAnswer
        this.objectiveAnswerText = objectiveAnswerText
        this.objectiveOption = objectiveOption
    }

    val questionImageEntity: QuestionContentImage?
        @JvmName("questionImageEntityValue") get() = getQuestionImageEntity()

    /**
     * Parses stemImage again on every call. The questionImageEntity property and hasQuestionStem
     * both go through this method.
     */
    fun getQuestionImageEntity(): QuestionContentImage? {
        return if (StringUtils.isEmpty(this.stemImage)) {
            null
        } else GsonUtils.toBean(this.stemImage!!, QuestionContentImage::class.java);
    }

    /**
     * True only when stemImage parses and its imageItem has a non-empty url.
     */
    fun hasQuestionStem(): Boolean {
        var questionContentImage = getQuestionImageEntity();
        return if (questionContentImage != null) {
            !TextUtils.isEmpty(questionContentImage.imageItem?.url);
        } else {
            false;
        }
    }

    fun getExplanationImageEntity(): QuestionContentImage? {

        return if (StringUtils.isEmpty(this.explanationImage)) {
            null
        } else GsonUtils.toBean(this.explanationImage!!, QuestionContentImage::class.java);
    }

    fun getAnswerImageEntity(): QuestionContentImage? {
        // Parses at most once per non-null result. While answerImage stays empty, the cache stays
        // null, so the check runs again on each call.
        if (answerImageBean == null) {
            answerImageBean = if (StringUtils.isEmpty(this.answerImage)) {
                null
            } else GsonUtils.toBean(this.answerImage!!, QuestionContentImage::class.java);
        }
        return answerImageBean;
    }

    override fun toString(): String {
        // Prints the raw JSON strings, not the parsed objects.
        return "AssignmentQuestionBean(receivedId=$receivedId, isStem=$isStem, questionId=$questionId, stemId=$stemId, order=$order, sort=$sort, questionType=$questionType, difficulty=$difficulty, subject=$subject, knowledge=$knowledge, score=$score, stemImage=$stemImage, explanationImage=$explanationImage, answerImage=$answerImage, objectiveAnswer=$objectiveAnswer, objectiveAnswerText=$objectiveAnswerText, objectiveOption=$objectiveOption, objectiveOptionValue=$objectiveOptionValue, subQuestionsEntity=$subQuestionsEntity, answerImageBean=$answerImageBean)"
    }


}
