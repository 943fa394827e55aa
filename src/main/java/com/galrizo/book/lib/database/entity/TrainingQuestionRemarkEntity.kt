/*
 * Describes a remark on a training question, located by training, stem, region, region index and
 * order, and extends RemarkDataValue. Its two keys and order parsing follow the same rules as the
 * answer remark entity: fields are hyphen-joined, and regionMainId leaves out regionIndex.
 * remarkType separates hand-drawn remarks (1) from server remarks (2), and server is the default.
 */
package com.galrizo.book.lib.database.entity

class TrainingQuestionRemarkEntity : RemarkDataValue() {

    companion object {
        const val DATABASE_TABLE_NAME = "tb_trainingQuestionRemark"

        const val REGION_INDEX = "regionIndex"

        const val QUESTION_TYPE = "question_type"

        const val TRAINING_ID = "trainingId"

        const val QUESTION_ID = "questionId"

        const val STEM_ID = "stemId"

        const val ORDER = "order"

        const val REGION = "region"

        const val REMARK_TYPE = "remarkType"

        /**
         * Example: ("t1", "s2", "A", 1, "4") gives "t1-s2-A-1-4".
         */
        fun getMainId(
            trainingId: String,
            stemId: String,
            region: String,
            regionIndex: Int,
            order: String
        ): String {
            return "$trainingId-$stemId-$region-$regionIndex-$order"
        }

        fun getRegionMainId(
            trainingId: String,
            stemId: String,
            region: String,
            order: String
        ): String {
            return "$trainingId-$stemId-$region-$order"
        }
    }

    var trainingId = ""

    var questionId = ""

    //local data
    var questionType = ""

    var stemId = ""

    var order = ""

    var region = ""

    var regionIndex = 0

    //remarkType == 1 代表是手画批注 2代表服务端批注 //默认为2 server
    var remarkType = 2

    //标签数据
    var tag: Any = ""

    fun mainId(): String {
        return getMainId(trainingId, stemId, region, regionIndex, order)
    }

    fun regionMainId(): String {
        return getRegionMainId(trainingId, stemId, region, order)
    }

    /**
     * Recomputed on each read: the text "null" or a blank string gives null, and a non-numeric
     * order makes toInt throw.
     */
    val orderInt: Int? get() {
        return if ("null" == order || order.isBlank()) null else order.toInt()
    }

    override fun toString(): String {
        return "TrainingAnswerRemarkEntity(trainingId='$trainingId', questionId='$questionId', questionType='$questionType', stemId='$stemId', order='$order', region='$region', regionIndex=$regionIndex, remarkId=$remarkId, uploadContent=$uploadContent, content=$content, remarkImageItem=$remarkImageItem, remarkImageAnswerData=$remarkImageAnswerData, auxContent=$auxContent)"
    }
}
