/*
 * Holds one answer-source record, with its table name, column names and key builders in the
 * companion. Scalar fields describe the answer and its position, while two private maps hold
 * remark sources keyed by "remarkType-index" and attached images keyed by index, both read back as
 * null-free lists. equals and hashCode cover only the scalar fields, so neither map affects
 * equality.
 */
package com.galrizo.assignment.database.entity

import com.galrizo.api.response.ImageItem
import java.io.Serializable

/**
 * 作业信息数据库 实体类
 */
class AnswerSourceBean : Serializable {
    companion object {
        /**
         * 数据库表名
         */
        const val DATABASE_TABLE_NAME = "tb_AssignmentAnswerBean"

        /**
         * 数据库列名 receivedId
         */
        const val COLUMN_ASSIGNMENT_RECEIVED_ID = "receivedId"

        /**
         * 数据库列名 questionId
         */
        const val COLUMN_ASSIGNMENT_QUESTION_ID = "questionId"
        /**
         * 数据库列名 stemId
         */
        const val COLUMN_ASSIGNMENT_STEM_ID = "stemId"

        /**
         * order is a reserved word in SQL, so a statement that uses this column name unquoted
         * would not parse.
         */
        const val COLUMN_ASSIGNMENT_ORDER = "order"

        /**
         * 数据库列名 answer
         */
        const val COLUMN_ASSIGNMENT_ANSWER = "answer"

        const val COLUMN_ASSIGNMENT_ANSWER_ID = "answerId"

        const val COLUMN_ASSIGNMENT_IS_STEM = "isStem"

        const val COLUMN_ASSIGNMENT_CONTENT_TYPE = "contentType"

        const val COLUMN_ASSIGNMENT_QUESTION_TYPE = "questionType"

        const val COLUMN_ASSIGNMENT_OBJECTIVE_ANSWER = "objectiveAnswer"

        const val COLUMN_ASSIGNMENT_ANSWER_POSITON_INDEX = "positonIndex"

        const val COLUMN_ASSIGNMENT_ANSWER_POSITON_REGION = "positonRegion"

        const val COLUMN_ASSIGNMENT_REMARK_TYPE = "remarkType"

        /**
         * 返回为数据库主键
         */
        fun getMainId(receiveId: String?, questionId: String?, stemId: String?, region: String?, remarkType: Int?, positonIndex: Int?): String = "$receiveId-$questionId-$stemId-$region-$remarkType-$positonIndex"

        /**
         * Builds the first four parts of getMainId: for ("r1", "q2", "s3", "A") it gives
         * "r1-q2-s3-A", while getMainId with remarkType 2 and index 0 gives "r1-q2-s3-A-2-0"; a
         * null part appears as the text null.
         */
        fun getRegionMainId(receiveId: String?, questionId: String?, stemId: String?, region: String?) = "$receiveId-$questionId-$stemId-$region"
    }

    var receivedId: String? = null

    var questionId: String? = null

    var questionType: String? = null


    var stemId: String? = null

    /**
     * Starts at 0, but the full constructor copies its argument as given, so it can end up null.
     */
    var order: Int? = 0

    /**
     * 客观题答案 Boolean类型使用
     */
    var objectiveAnswer: Int? = 0

    /**
     * 客观题答案 String类型使用
     */
    var answer: String? = ""

    var contentType: String? = null

    var answerPositonIndex: Int = 0

    var answerPositonRegion: String? = null

    var remarkType: Int? = 2

    /**
     * Keys are "remarkType-index"; the overloads without an index use index 0, so
     * putRemarkSource(3, b) is also read back by getRemarkSource(3, 0).
     */
    private val remarkSourceMap = HashMap<String, RemarkSourceBean?>()

    private val attachAnswerMap = HashMap<Int, ImageItem?>()

    /**
     * A null answer becomes "", a null remarkType becomes 2 and a null answerPositonIndex becomes 0.
     * objectiveAnswer is not set here and stays 0.
     */
    constructor(receivedId: String, questionId: String?, questionType: String?, stemId: String, order: Int?, answer: String? = null, contentType: String?, remarkType: Int?, answerPositonIndex: Int?, answerPositonRegion: String?) {
        this.receivedId = receivedId
        this.questionId = questionId
        this.questionType = questionType
        this.stemId = stemId
        this.order = order
        this.answer = answer ?: ""
        this.contentType = contentType
        this.remarkType = remarkType ?: 2
        this.answerPositonIndex = answerPositonIndex ?: 0
        this.answerPositonRegion = answerPositonRegion
    }

    /**
     * Leaves every field at its initializer: order and objectiveAnswer 0, answer "", remarkType 2,
     * answerPositonIndex 0, the rest null.
     */
    constructor() {}

    fun getRemarkSource(remarkType: Int): RemarkSourceBean? {
        return remarkSourceMap["$remarkType-0"]
    }

    fun getRemarkSource(remarkType: Int, index: Int): RemarkSourceBean? {
        return remarkSourceMap["$remarkType-$index"]
    }

    /**
     * A later put with the same key replaces the earlier value; putting null keeps the key, but
     * the lists drop it.
     */
    fun putRemarkSource(remarkType: Int, value: RemarkSourceBean?) {
        remarkSourceMap["$remarkType-0"] = value
    }

    fun putRemarkSource(remarkType: Int, index: Int, value: RemarkSourceBean?) {
        remarkSourceMap["$remarkType-$index"] = value
    }

    /**
     * Rebuilt on each access from the map's values, skipping nulls; HashMap gives no guaranteed
     * order, so callers should not rely on index order.
     */
    val remarkSourceList: List<RemarkSourceBean> get() {
        return remarkSourceMap.values.filterNotNull()
    }

    fun putAttachAnswerMap(index: Int, value: ImageItem?) {
        attachAnswerMap[index] = value
    }

    /**
     * Like remarkSourceList, this returns a fresh null-free list in HashMap order, not sorted by
     * index.
     */
    fun getAttachAnswerMap(): List<ImageItem> {
        return attachAnswerMap.values.filterNotNull()
    }

    override fun toString(): String {
        return "AnswerSourceBean(receivedId=$receivedId, questionId=$questionId, stemId=$stemId, questionType=$questionType, order=$order, objectiveAnswer=$objectiveAnswer, answer=$answer, contentType=$contentType, answerPositonIndex=$answerPositonIndex, answerPositonRegion=$answerPositonRegion, remarkType=$remarkType, remarkSourceMap=$remarkSourceMap, )"
    }

    /**
     * Compares the eleven scalar fields; both maps are ignored, and the javaClass check makes an
     * instance of a subclass unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AnswerSourceBean

        if (receivedId != other.receivedId) return false
        if (questionId != other.questionId) return false
        if (questionType != other.questionType) return false
        if (stemId != other.stemId) return false
        if (order != other.order) return false
        if (objectiveAnswer != other.objectiveAnswer) return false
        if (answer != other.answer) return false
        if (contentType != other.contentType) return false
        if (answerPositonIndex != other.answerPositonIndex) return false
        if (answerPositonRegion != other.answerPositonRegion) return false
        if (remarkType != other.remarkType) return false

        return true
    }

    /**
     * Hashes the same fields as equals, so equal beans hash alike; the fields are mutable, so
     * changing one while the bean sits in a HashSet leaves it under its old hash.
     */
    override fun hashCode(): Int {
        var result = receivedId?.hashCode() ?: 0
        result = 31 * result + (questionId?.hashCode() ?: 0)
        result = 31 * result + (questionType?.hashCode() ?: 0)
        result = 31 * result + (stemId?.hashCode() ?: 0)
        result = 31 * result + (order ?: 0)
        result = 31 * result + (objectiveAnswer ?: 0)
        result = 31 * result + (answer?.hashCode() ?: 0)
        result = 31 * result + (contentType?.hashCode() ?: 0)
        result = 31 * result + answerPositonIndex
        result = 31 * result + (answerPositonRegion?.hashCode() ?: 0)
        result = 31 * result + (remarkType ?: 0)
        return result
    }


}
