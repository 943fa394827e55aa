/*
 * Stores one attachment answer of a received assignment for a study material. It records where the
 * file lives locally and online, along with its extension, media type, name and remark type. The
 * companion object names the table and its columns.
 */
package com.galrizo.assignment.database.entity

import java.io.Serializable

/**
 * 作业学案答案保存
 */
class AssignmentStudyMaterialBean : Serializable {

    companion object {
        /**
         * 作业学案答案数据库表名
         */
        const val DATABASE_TABLE_NAME = "tb_AssignmentStudyMaterial"

        /**
         * 作业领取ID
         */
        const val COLUMN_ASSIGNMENT_RECEIVED_ID = "receivedId"

        /**
         *作业批注在内容上的id
         */
        const val COLUMN_ASSIGNMENT_TARGET_ORDER = "targetOrder"

        /**
         * 作业答案ID
         */
        const val COLUMN_ASSIGNMENT_ANSWER_ID = "answerId"

        /**
         * 作业答案本地地址
         */
        const val COLUMN_ASSIGNMENT_ANSWER_LOCAL_PATH = "answerLocalPath"

        /**
         * 作业答案线上地址
         */
        const val COLUMN_ASSIGNMENT_ANSWER_NET_URL = "answerNetUrl"

        // 作业答案附件后缀
        const val COLUMN_ASSIGNMENT_EXTENSION = "extension"

        // 作业答案附件类型
        const val COLUMN_ASSIGNMENT_MEDIA_TYPE = "mediaType"

        // 作业答案附件名称
        const val COLUMN_ASSIGNMENT_NAME = "name"

        // 批注类型
        const val COLUMN_ASSIGNMENT_REMARK_TYPE = "remarkType"
    }

    // 作业领取ID
    var receivedId: String? = null

    // 作业答案附件后缀
    var extension: String? = null

    // 作业答案附件类型
    var mediaType: Int? = null

    // 作业答案附件名称
    var name: String? = null

    // 批注类型
    var remarkType: Int = 2

    // 作业批注在批注列表的第几项答案
    var targetOrder: Int? = 0

    // 作业答案的本地路径
    var answerLocalPath: String? = ""

    // 作业答案的线上路径
    var answerNetUrl: String? = ""

    /**
     * No-argument constructor keeping every default, with empty local and online paths rather than
     * null.
     */
    constructor()

    /**
     * Sets every field except name, which must be assigned afterwards if it is needed.
     */
    constructor(
        receivedId: String?,
        targetOrder: Int?,
        answerLocalPath: String?,
        answerNetUrl: String?,
        extension: String?,
        mediaType: Int?,
        remarkType: Int
    ) : super() {
        this.receivedId = receivedId
        // A null order is stored as 0, so only direct assignment can leave the nullable field
        // null.
        this.targetOrder = targetOrder ?: 0
        this.answerLocalPath = answerLocalPath
        this.answerNetUrl = answerNetUrl
        this.extension = extension
        this.mediaType = mediaType
        this.remarkType = remarkType
    }

    /**
     * remarkType is not printed.
     */
    override fun toString(): String {
        return "AssignmentStudyMaterialBean(receivedId=$receivedId, targetOrder=$targetOrder, " +
                "answerLocalPath=$answerLocalPath, answerNetUrl=$answerNetUrl, " +
                "extension=$extension, mediaType=$mediaType, name=$name)"
    }


}
