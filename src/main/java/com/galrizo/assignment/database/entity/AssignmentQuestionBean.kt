/*
 * Holds one question, or one stem that groups questions, of a received assignment. Image and
 * answer data are kept as JSON strings and decoded on demand through GsonUtils. The secondary
 * constructor takes decoded explanation and answer images and serializes them, while stemImage
 * arrives already as a string; the getters decode the other way. Only answerImageEntity keeps its
 * decoded result, in answerImageBean, so it returns the stored object until that field is reset.
 * subQuestionsEntity links a stem to its child questions in insertion order, and Constant names
 * the table and columns these fields map to.
 */
package com.galrizo.assignment.database.entity

import android.text.TextUtils
import com.galrizo.api.response.QuestionContentImage
import com.galrizo.assignment.utils.GsonUtils
import com.galrizo.base.utils.StringUtils
import java.io.Serializable

/**
 * Description : 题目的数据库实体
 */
class AssignmentQuestionBean : Serializable {

    /**
     * 作业领取id
     */
    var receivedId: String? = null

    /**
     * 是否是题干
     */
    var isStem: Boolean = false

    /**
     * 作业题目id
     */
    var questionId: String? = null

    /**
     * 题干id
     */
    var stemId: String? = null

    /**
     * 题目序号
     */
    var order: Int? = null

    /**
     * 子题目id？
     */
    var sort: Int? = null

    /**
     * 题目类型
     */
    var questionType: String? = null

    /**
     * 难度
     */
    var difficulty: String? = null

    /**
     * 学科
     */
    var subject: String? = null

    /**
     * 知识点
     */
    var knowledge: String? = null

    /**
     * 分数
     */
    var score: Float? = null

    /**
     * 题目数据转成json字符串
     * 题目图片
     */
    var stemImage: String? = null

    /**
     * 讲解图片
     */
    var explanationImage: String? = null

    /**
     * 标准答案json字符串
     * [com.galrizo.api.response.QuestionContentImage]
     */
    var answerImage: String? = null

    /**
     * 选择题正确答案选项
     */
    var objectiveAnswer: Int? = null

    /**
     * 选择题正确答案选项文本
     */
    var objectiveAnswerText: String? = null

    /**
     * 题干选择题正确答案选项
     */
    var objectiveOption: String? = null

    /**
     * 获取json字符串转值
     */
    val objectiveOptionList: List<String>?
        get() = if (StringUtils.isEmpty(objectiveOption)) null else GsonUtils.toList(
            objectiveOption,
            String::class.java
        )

    /**
     * 获取json字符串转值
     */
    val questionImageEntity: QuestionContentImage?
        get() = if (StringUtils.isEmpty(stemImage)) null else GsonUtils.toBean(
            stemImage!!,
            QuestionContentImage::class.java
        )

    /**
     * 是否有题目题干
     */
    fun hasQuestionStem(): Boolean {
        // questionImageEntity keeps no cache, so each call parses stemImage again; hold the result
        // in a local rather than reading the property twice.
        val questionContentImage = questionImageEntity
        // A stem counts as present only when stemImage decodes and its imageItem has a non-empty
        // url; a missing imageItem or url gives false.
        return if (questionContentImage != null) {
            !TextUtils.isEmpty(questionContentImage.imageItem?.url)
        } else false

    }

    /**
     * 获取json字符串转值
     */
    val explanationImageEntity: QuestionContentImage?
        get() = if (StringUtils.isEmpty(explanationImage)) null else GsonUtils.toBean(
            explanationImage!!,
            QuestionContentImage::class.java
        )

    //额外存储标准答案的json实例类，避免重复解析json
    var answerImageBean: QuestionContentImage? = null

    /**
     * 获取json字符串转值
     */
    val answerImageEntity: QuestionContentImage?
        get() {
            // Parses lazily on first access. When answerImage is empty the stored value stays
            // null, so the check and the parse attempt repeat on every call. Example: answerImage
            // "" gives null on each read; a JSON string is parsed once and the same object is
            // returned afterwards.
            if (answerImageBean == null) {
                answerImageBean = if (StringUtils.isEmpty(answerImage)) null else GsonUtils.toBean(
                    answerImage!!,
                    QuestionContentImage::class.java
                )
            }
            return answerImageBean
        }

    /**
     * 选择题的选项答案
     */
    var objectiveOptionValue: List<String>? = null

    /**
     * 填空或简答题题干的子题
     */
    var subQuestionsEntity: MutableMap<String, AssignmentQuestionBean> = LinkedHashMap()

    /**
     * No-argument constructor that leaves every field at its declared default, with an empty
     * sub-question map.
     */
    constructor()

    /**
     * Unlike stemImage, the explanation and answer images are taken as objects and turned into
     * JSON here, so callers do not serialize them.
     */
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
        stemImage: String?,
        explanationImage: QuestionContentImage?,
        answerImage: QuestionContentImage?,
        objectiveAnswer: Int?,
        objectiveAnswerText: String?,
        objectiveOption: String?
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
        // A null image is stored as an empty string rather than null.
        this.explanationImage =
                if (explanationImage == null) "" else GsonUtils.toGsonString(explanationImage)
        // Assigns only the JSON string and leaves answerImageBean untouched, so a value cached
        // earlier is not refreshed by this assignment.
        this.answerImage = if (answerImage == null) "" else GsonUtils.toGsonString(answerImage)
        this.objectiveAnswer = objectiveAnswer
        this.objectiveAnswerText = objectiveAnswerText
        this.objectiveOption = objectiveOption
    }

    /**
     * Prints the sub-question map, so each child's own toString is nested inside the parent's
     * output.
     */
    override fun toString(): String {
        return "AssignmentQuestionBean(receivedId=$receivedId, isStem=$isStem, questionId=$questionId, " +
                "stemId=$stemId, order=$order, sort=$sort, questionType=$questionType, difficulty=$difficulty, " +
                "subject=$subject, knowledge=$knowledge, score=$score, stemImage=$stemImage, " +
                "explanationImage=$explanationImage, answerImage=$answerImage, objectiveAnswer=$objectiveAnswer, " +
                "objectiveAnswerText=$objectiveAnswerText, objectiveOption=$objectiveOption, " +
                "objectiveOptionValue=$objectiveOptionValue, subQuestionsEntity=$subQuestionsEntity, " +
                "answerImageBean=$answerImageBean)"
    }

    /**
     * Each column constant matches the name of the property it stores, apart from COLUMN_ID, which
     * has no property in this class.
     */
    object Constant {
        /**
         * 表名
         */
        const val DATABASE_TABLE_NAME = "tb_assignment_question"
        /**
         * 主键ID
         */
        const val COLUMN_ID = "id"

        /**
         * 领取ID
         */
        const val COLUMN_RECEIVED_ID = "receivedId"

        /**
         * 题目ID
         */
        const val COLUMN_QUESTION_ID = "questionId"

        /**
         * 是否是题干
         */
        const val COLUMN_IS_STEM = "isStem"

        /**
         * 题干ID
         */
        const val COLUMN_STEM_ID = "stemId"

        /**
         * 题目序号
         */
        const val COLUMN_ORDER = "order"

        /**
         * 子题ID？
         */
        const val COLUMN_SORT = "sort"

        /**
         * 选择题正确答案的选项
         */
        const val COLUMN_STEM_OBJECTIVE_ANSWER = "objectiveAnswer"

        /**
         * 选择题正确答案选项文本
         */
        const val COLUMN_STEM_OBJECTIVE_ANSWER_TEXT = "objectiveAnswerText"

        /**
         * 选择题的选项答案
         */
        const val COLUMN_STEM_OBJECTIVE_OPTION = "objectiveOption"

        /**
         * 题目类型
         */
        const val COLUMN_QUESTION_TYPE = "questionType"

        /**
         * 难度
         */
        const val COLUMN_DIFFICULTY = "difficulty"

        /**
         * 学科
         */
        const val COLUMN_SUBJECT = "subject"

        /**
         * 知识点
         */
        const val COLUMN_KNOWLEDGE = "knowledge"

        /**
         * 题目分数
         */
        const val COLUMN_SCORE = "score"

        /**
         * 题干题目图片
         */
        const val COLUMN_STEM_IMAGE = "stemImage"

        /**
         * 讲解图片
         */
        const val COLUMN_EXPLANATION_IMAGE = "explanationImage"

        /**
         * 标准答案图片
         */
        const val COLUMN_ANSWER_IMAGE = "answerImage"
    }

}
