/*
 * Holds one stored remark on a training answer, identified by training, stem, region, region index
 * and order, with companion constants naming its table and columns. Two composite keys join these
 * fields with hyphens: mainId keeps regionIndex, while regionMainId drops it so every index of one
 * region shares a key. Image data is kept as JSON strings and parsed into lists on each read
 * through GsonUtils.
 */
package com.galrizo.book.lib.database.entity

import com.galrizo.book.api.response.ImageItem
import com.galrizo.book.lib.database.converter.RemarkContent
import com.galrizo.book.lib.utils.GsonUtils
import com.galrizo.photowall.PhotoWallEntity

/**
 * @desc AnswerRemark
 */
class TrainingAnswerRemarkEntity {

    companion object {

        /**
         * Joins the five parts in a fixed order, e.g. ("t1", "s2", "A", 0, "3") gives
         * "t1-s2-A-0-3".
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

        /**
         * Same parts without regionIndex, so ("t1", "s2", "A", "3") gives "t1-s2-A-3" whatever the
         * index.
         */
        fun getRegionMainId(
            trainingId: String,
            stemId: String,
            region: String,
            order: String
        ): String {
            return "$trainingId-$stemId-$region-$order"
        }

        const val DATABASE_TABLE_NAME = "tb_trainingAnswerRemark"

        const val REGION_INDEX = "regionIndex"

        const val REMARK_ID = "remarkId"

        const val UPLOAD_CONTENT = "uploadContent"

        const val CONTENT = "content"

        const val REMARK_IMAGE = "remarkImage"

        const val QUESTION_TYPE = "question_type"

        const val AUX_CONTENT = "auxContent" // 练习辅助信息

        const val REMARK_IMAGE_ANSWER_DATA = "remarkImageAnswerData"

        // 属于作业id
        const val TRAINING_ID = "trainingId"

        const val QUESTION_ID = "questionId"

        const val STEM_ID = "stemId"

        const val ORDER = "order"

        const val ANSWER_REGION = "region"

    }

    var trainingId = ""

    var questionId = ""

    //local data
    var questionType = ""

    var stemId = ""

    var order = ""

    var region = ""

    var regionIndex = 0

    //远端的id
    var remarkId: String? = null

    //http 上传用。存Base64之后的json串
    var uploadContent: String? = null

    //内存 则是直接base64之后的数据结构
    var content: RemarkContent? = null

    //缩略图原图信息
    var remarkImageItem: String? = null

    //缩略图答案信息
    var remarkImageAnswerData: String? = null

    //用户作答的附加信息 json
    var auxContent: String? = null

    /**
     * Null or blank JSON yields null rather than an empty list; otherwise a new list is parsed on
     * every access, with no caching.
     */
    val remarkImageEntity: List<ImageItem>?
        get() = if (remarkImageItem.isNullOrBlank()) {
            null
        } else {
            GsonUtils.toList(remarkImageItem, ImageItem::class.java)
        }

    val imageAnswerEntity: List<PhotoWallEntity>?
        get() {
            if (remarkImageAnswerData.isNullOrBlank()) {
                return null
            }
            return GsonUtils.toList(remarkImageAnswerData, PhotoWallEntity::class.java)
        }

    fun mainId(): String {
        return getMainId(trainingId, stemId, region, regionIndex, order)
    }

    fun regionMainId(): String {
        return getRegionMainId(trainingId, stemId, region, order)
    }

    /**
     * The literal text "null" and blank strings both map to null; any other value goes to toInt,
     * so "3" gives 3 and non-numeric text throws NumberFormatException.
     */
    fun getOrderInt(): Int? {
        return if ("null" == order || order.isBlank()) null else order.toInt()
    }

    override fun toString(): String {
        return "TrainingAnswerRemarkEntity(trainingId='$trainingId', questionId='$questionId', questionType='$questionType', stemId='$stemId', order='$order', region='$region', regionIndex=$regionIndex, remarkId=$remarkId, uploadContent=$uploadContent, content=$content, remarkImageItem=$remarkImageItem, remarkImageAnswerData=$remarkImageAnswerData, auxContent=$auxContent)"
    }


}
