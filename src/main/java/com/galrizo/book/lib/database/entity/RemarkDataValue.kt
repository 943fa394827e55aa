/*
 * Holds the value of one remark as nullable fields and exposes two getters that parse its stored
 * JSON image strings into lists each time they are read. Implementing Serializable lets the object
 * travel through Java serialization, which also requires the RemarkContent held in content to be
 * serializable whenever it is set.
 */
package com.galrizo.book.lib.database.entity

import com.galrizo.base.utils.StringUtils
import com.galrizo.book.api.response.ImageItem
import com.galrizo.book.lib.database.converter.RemarkContent
import com.galrizo.book.lib.utils.GsonUtils
import com.galrizo.photowall.PhotoWallEntity
import java.io.Serializable

/**
 * 大题批注value
 */
open class RemarkDataValue : Serializable {
    var remarkId: String? = null
    var uploadContent: String? = null
    var content: RemarkContent? = null

    /** [ImageItem]的Json字符串 */
    var remarkImageItem: String? = null

    /** [PhotoWallEntity]的Json字符串 */
    var remarkImageAnswerData: String? = null

    /** 辅助内容 */
    var auxContent: String? = null

    /**
     * 将[remarkImageItem]的Json解析为原始的[ImageItem]对象
     */
    val remarkImageEntity: List<ImageItem>?
        get() = if (StringUtils.isEmpty(remarkImageItem)) {
            // An empty or null string yields null rather than an empty list, so callers must
            // handle null.
            null
        } else GsonUtils.toList(
            remarkImageItem,
            ImageItem::class.java
        )

    /**
     * 将[remarkImageAnswerData]的Json解析为原始的[PhotoWallEntity]对象
     */
    val imageAnswerEntity: List<PhotoWallEntity>?
        get() {
            // isNullOrBlank also treats whitespace-only text as absent before parsing.
            if (remarkImageAnswerData.isNullOrBlank()) {
                return null
            }
            return GsonUtils.toList(
                remarkImageAnswerData,
                PhotoWallEntity::class.java
            )
        }


    companion object {
        const val REMARK_ID = "remarkId"
        const val UPLOAD_CONTENT = "uploadContent"

        /** [RemarkContent] */
        const val CONTENT = "content"
        /**
         * The key strings imageItem and remarkImageData differ from the names of the properties
         * they describe.
         */
        const val IMAGE_ITEM = "imageItem"

        /** 图片节点的Json串 */
        const val IMAGE_DATA = "remarkImageData"

        /** 辅助内容 */
        const val AUX_CONTENT = "auxContent"
    }

    override fun toString(): String {
        return "RemarkDataValue(remarkId=$remarkId, uploadContent=$uploadContent, content=$content" +
                ", remarkImageItem=$remarkImageItem, remarkImageAnswerData=$remarkImageAnswerData" +
                ", auxContent=$auxContent)"
    }


}
