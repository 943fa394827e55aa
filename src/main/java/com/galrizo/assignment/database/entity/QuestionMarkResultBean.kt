/*
 * Holds the marking result for one question or sub-question of a response, together with the
 * remark sources attached to it. Remark sources are kept in a map keyed by answer position and
 * region, written with putRemarkSource and read either one at a time with getRemarkSource or all
 * at once through remarkSourceList. The companion holds table and column names and builds
 * composite string ids from the identifying fields.
 */
package com.galrizo.assignment.database.entity

import java.io.Serializable

class QuestionMarkResultBean : Serializable {
    var receivedId: String? = null //作答ID
    var questionId: String? = null //题目ID
    var questionType: String? = null //题目类型
    var stemId: String? = null //子题ID
    var order: Int? = 0  //子题顺序
    var positonIndex: Int = 0  //原始答案位置的顺序号
    var positonRegion: String? = null //题目位置,用于标注答案位置
    var markResult: Int? = null
    var score: Float? = null
    var remarkId: String? = null
    /**
     * Not set by either constructor and starts empty on each instance; both accessors build the
     * same index-region key, e.g. index 2 and region A give 2-A, and a null part becomes the text
     * null.
     */
    val remarkSourceMap: HashMap<String, RemarkSourceBean?> = hashMapOf()

    /** 获取数据 */
    fun getRemarkSource(index: Int?, region: String?) = remarkSourceMap["$index-$region"]

    /** 存储数据(覆盖) */
    fun putRemarkSource(index: Int?, region: String?, value: RemarkSourceBean?) {
        // Replaces any earlier value under the key; storing null keeps the key, but
        // remarkSourceList will skip it.
        remarkSourceMap["$index-$region"] = value
    }

    /** 获取非空的数值集合 */
    val remarkSourceList get() = remarkSourceMap.values.filterNotNull()

    constructor()

    /**
     * 带构造参数的对象
     */
    constructor(receivedId: String?, questionId: String?, questionType: String?, stemId: String?, order: Int?,
                positonIndex: Int, positonRegion: String?, markResult: Int?, score: Float?, remarkId: String?) {
        this.receivedId = receivedId
        this.questionId = questionId
        this.questionType = questionType
        this.stemId = stemId
        this.order = order
        this.positonIndex = positonIndex
        this.positonRegion = positonRegion
        this.markResult = markResult
        this.score = score
        this.remarkId = remarkId
    }


    override fun toString(): String = "QuestionMarkResultBean(" +
            "receivedId=$receivedId, " +
            "questionId=$questionId, " +
            "questionType=$questionType, " +
            "stemId=$stemId, " +
            "order=$order, " +
            "positonIndex=$positonIndex, " +
            "positonRegion=$positonRegion, " +
            "markResult=$markResult, " +
            "score=$score, " +
            "remarkId=$remarkId, " +
            "remarkSourceMap=$remarkSourceMap" +
            ")"

    companion object {
        const val DATABASE_TABLE_NAME = "tb_QuestionMarkResult"

        const val COLUMN_MARK_RESULT_PRIMARY_KEY = "id"
        const val COLUMN_MARK_RESULT_RECEIVED_ID = "receivedId"
        const val COLUMN_MARK_RESULT_QUESTION_ID = "questionId"
        const val COLUMN_MARK_RESULT_QUESTION_TYPE = "questionType"
        const val COLUMN_MARK_RESULT_STEM_ID = "stemId"
        const val COLUMN_MARK_RESULT_ORDER = "order"
        const val COLUMN_MARK_RESULT_POSITON_INDEX = "positonIndex"
        const val COLUMN_MARK_RESULT_POSITON_REGION = "positonRegion"
        const val COLUMN_MARK_RESULT_MARK_RESULT = "markResult"
        const val COLUMN_MARK_RESULT_SCORE = "score"
        const val COLUMN_MARK_RESULT_REMARK_ID = "remarkId"

        /**
         * Joins all five parts with dashes, e.g. r1, q1, s1, 0 and A give r1-q1-s1-0-A.
         */
        private fun getMainId(receiveId: String?, questionId: String?, stemId: String?, index: Int?, region: String?): String? =
                "${receiveId}-${questionId}-${stemId}-${index}-${region}"

        /**
         * Same as the five-part form but without index, so records that differ only in index get
         * the same id.
         */
        fun getMainId(receiveId: String?, questionId: String?, stemId: String?, region: String?) =
                "${receiveId}-${questionId}-${stemId}-${region}"
    }


}
