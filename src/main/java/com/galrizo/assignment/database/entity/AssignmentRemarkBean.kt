/*
 * Holds one remark on a received assignment, extending RemarkDataValue, which owns remarkId,
 * remarkData, uploadContent and the image and aux fields set by the longer constructor. A remark's
 * position is given by region, remark type, target order and position index, and getMainId joins
 * these into a dash-separated key. targetOrder is stored as a String converted from an Int, and
 * targetOrderInt converts it back. The companion object also names the table and its columns.
 */
package com.galrizo.assignment.database.entity

import com.galrizo.api.response.ContentRegion
import com.galrizo.assignment.database.converters.RemarkContent
import java.io.Serializable

class AssignmentRemarkBean : RemarkDataValue, Serializable {

    constructor() : super()

    companion object {
        /**
         * 作业数据库表名
         */
        const val DATABASE_TABLE_NAME = "tb_AssignmentRemark"
        /**
         *作业批注在内容上的id
         */
        const val COLUMN_ASSIGNMENT_TARGET_ORDER = "targetOrder"
        /**
         * 默认0
         */
        const val COLUMN_ASSIGNMENT_TARGET_INDEX = "index"
        const val COLUMN_ASSIGNMENT_REGION = "region"
        const val COLUMN_ASSIGNMENT_RECEIVED_ID = "receivedId"
        //作业类型
        const val COLUMN_ASSIGNMENT_REMARK_TYPE = "remarkType"

        // Builds "region-type-order-index", with null parts printed as "null". Example: region
        // "R", type 2, order "3", index 0 gives "R-2-3-0".
        fun getMainId(
            remarkType: Int?,
            targetOrder: String?,
            answerPositonRegion: String,
            answerPositionIndex: Int?
        ): String {
            return "$answerPositonRegion-$remarkType-$targetOrder-$answerPositionIndex"
        }

        // Shorter key without type or index. Example: region "R", order "3" gives "R-3".
        fun getMainId(
            targetOrder: String?,
            answerPositonRegion: String
        ): String {
            return "$answerPositonRegion-$targetOrder"
        }
    }

    var receivedId: String? = null
    var remarkType: Int? = null
    /**
     * Only "null" or a decimal integer string can be read back by targetOrderInt.
     */
    var targetOrder: String = ""
    var answerPositionIndex: Int = 0
    var answerPositionRegion: String = ContentRegion.STUDY_MATERIAL_WRITING_PAD.value

    constructor(
        receivedId: String?,
        remarkType: Int?,
        targetOrder: Int?,
        answerPositionIndex: Int?,
        answerPositionRegion: String,
        remarkId: String? = null
    ) {
        this.remarkId = remarkId
        this.receivedId = receivedId
        this.remarkType = remarkType
        // An Int 5 becomes "5", and a null becomes the text "null", which targetOrderInt maps back
        // to null.
        this.targetOrder = targetOrder.toString()
        // A missing index falls back to 0, matching the field default.
        this.answerPositionIndex = answerPositionIndex ?: 0
        this.answerPositionRegion = answerPositionRegion
    }

    /**
     * Delegates to the shorter constructor for the position fields, then fills the inherited
     * content fields.
     */
    constructor(
        receivedId: String?,
        remarkType: Int?,
        targetOrder: Int?,
        answerPositionIndex: Int?,
        answerPositionRegion: String,
        remarkImageItem: String?,
        uploadContent: String? = null,
        remarkData: RemarkContent?,
        remarkId: String? = null,
        remarkImageAnswerData: String? = null,
        auxContent: String? = null
    ) : this(
        receivedId,
        remarkType,
        targetOrder,
        answerPositionIndex,
        answerPositionRegion,
        remarkId
    ) {
        this.remarkData = remarkData
        this.uploadContent = uploadContent
        this.remarkImageItem = remarkImageItem
        this.remarkImageAnswerData = remarkImageAnswerData
        this.auxContent = auxContent
    }

    /**
     * "null" yields null; any other text that is not an integer, including the default "", makes
     * Integer.parseInt throw NumberFormatException.
     */
    val targetOrderInt: Int? get() {
        return if ("null" == targetOrder) null else Integer.parseInt(targetOrder)
    }

    override fun toString(): String {
        return "AssignmentRemarkBean(receivedId=$receivedId, remarkType=$remarkType, targetOrder='$targetOrder', " +
                "answerPositionIndex=$answerPositionIndex, answerPositionRegion='$answerPositionRegion') " + super.toString()
    }
}
