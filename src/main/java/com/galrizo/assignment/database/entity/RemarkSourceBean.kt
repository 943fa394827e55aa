/*
 * Describes one remark placed on an answer: the response, question and sub-question it belongs to,
 * its position, region and remark type, plus the payload fields inherited from RemarkDataValue.
 * The companion builds the string keys under which such records are grouped. equals and hashCode
 * use only the identifying fields. The order arrives as an Int? but is stored as text in
 * targetOrder and read back through targetOrderInt.
 */
package com.galrizo.assignment.database.entity

import com.galrizo.assignment.database.converters.RemarkContent
import java.io.Serializable

class RemarkSourceBean : RemarkDataValue, Serializable {
    //作答ID
    var receivedId: String? = null

    //题目ID
    var questionId: String? = null

    //子题ID
    var stemId: String? = null

    //子题顺序号
    var targetOrder: String = ""

    //原始答案位置的顺序号
    var index: Int = 0

    //原始答案位置,用于标注答案位置,用于排序
    var region: String? = null

    //批注结果
    var remarkType: Int? = null

    /**
     * getMainId joins region, stemId, remarkType, index and order with dashes, so S, s1, 1, 0 and
     * the default order 0 give S-s1-1-0-0; getRegionMainId keeps only region, stemId and order,
     * giving S-s1-0.
     */
    companion object {

        //数据库表名称
        const val DATABASE_TABLE_NAME = "tb_RemarkSourceBean"

        //数据库 属性字段
        const val COLUMN_ASSIGNMENT_RECEIVED_ID = "receivedId"
        const val COLUMN_ASSIGNMENT_QUESTION_ID = "questionId"
        const val COLUMN_ASSIGNMENT_STEM_ID = "stemId"
        const val COLUMN_ASSIGNMENT_REMARK_TYPE = "remarkType"
        const val COLUMN_ASSIGNMENT_ORDER = "order"
        const val COLUMN_ASSIGNMENT_INDEX = "index"
        const val COLUMN_ASSIGNMENT_REGION = "region"

        /**
         * 数据库同构键 在同一份article的question和stem一致的情况下
         * stemId 唯一键
         * region 区分主客观题
         */
        fun getMainId(stemId: String?, remarkType: Int?, index: Int?, region: String?, order: Int? = 0): String =
                "${region}-${stemId}-${remarkType}-${index}-${order}"

        /**
         * 数据库同构键 在同一份article的question和stem一致的情况下
         * stemId 唯一键
         * region 区分主客观题
         */
        fun getRegionMainId(stemId: String?, region: String?, order: Int? = 0): String =
                "${region}-${stemId}-${order}"
    }

    /**
     * Reverses the constructor's toString: an order stored as the text null comes back as null,
     * and one stored as 3 comes back as 3.
     */
    val targetOrderInt get() = if ("null" == targetOrder) null else targetOrder.toInt()

    constructor()
    /**
     * A null remarkType defaults to 2 and a null index to 0; targetOrder keeps the text form of
     * the order, so a null order becomes the string null.
     */
    constructor(receivedId: String?, questionId: String?, stemId: String?, remarkType: Int?,
                targetOrder: Int?, index: Int?, region: String?, remarkId: String? = null) {
        this.receivedId = receivedId
        this.questionId = questionId
        this.stemId = stemId
        this.remarkId = remarkId
        this.remarkType = remarkType ?: 2
        this.targetOrder = targetOrder.toString()
        this.index = index ?: 0
        this.region = region
    }

    /**
     * Hands the identifying fields to the constructor above, then fills the inherited payload
     * fields; remarkRemarker goes into remarkData.
     */
    constructor(receivedId: String?, questionId: String?, stemId: String?, remarkType: Int?,
                targetOrder: Int?, index: Int?, region: String?, remarkId: String? = null,
                remarkImageItem: String? = null, uploadContent: String? = null,
                remarkRemarker: RemarkContent?, remarkImageAnswerData: String? = null, auxContent: String? = null
    ) : this(receivedId, questionId, stemId, remarkType, targetOrder, index, region, remarkId = remarkId) {
        this.remarkData = remarkRemarker
        this.uploadContent = uploadContent
        this.remarkImageItem = remarkImageItem
        this.remarkImageAnswerData = remarkImageAnswerData
        this.auxContent = auxContent
    }

    override fun toString(): String {
        return "RemarkSourceBean(" +
                "receivedId=$receivedId, " +
                "questionId=$questionId, " +
                "stemId=$stemId, " +
                "targetOrder='$targetOrder', " +
                "index=$index, " +
                "region=$region, " +
                "remarkType=$remarkType" +
                ") ${super.toString()}"
    }

    /**
     * Ignores the inherited payload fields such as remarkId and remarkData, so beans that differ
     * only there are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as RemarkSourceBean
        if (receivedId != other.receivedId) return false
        if (questionId != other.questionId) return false
        if (stemId != other.stemId) return false
        if (targetOrder != other.targetOrder) return false
        if (index != other.index) return false
        if (region != other.region) return false
        if (remarkType != other.remarkType) return false
        return true
    }

    /**
     * Mixes the same seven fields that equals compares, so equal beans share a hash; a null String
     * or Int contributes 0.
     */
    override fun hashCode(): Int {
        var result = receivedId.hashCode()
        result = 31 * result + (questionId?.hashCode() ?: 0)
        result = 31 * result + stemId.hashCode()
        result = 31 * result + targetOrder.hashCode()
        result = 31 * result + index
        result = 31 * result + (region?.hashCode() ?: 0)
        result = 31 * result + (remarkType ?: 0)
        return result
    }


}
