/*
 * Base class for remark payloads, holding a remark id, upload text, RemarkContent data, an
 * image-item JSON string and two handwriting strings, with their column names in the companion.
 * RemarkSourceBean extends it with identifying fields.
 */
package com.galrizo.assignment.database.entity

import com.galrizo.api.response.ImageItem
import com.galrizo.assignment.database.converters.RemarkContent
import com.galrizo.assignment.utils.GsonUtils
import com.galrizo.base.utils.StringUtils
import java.io.Serializable

/**
 * 批注模块 属性字段
 */
open class RemarkDataValue : Serializable {

    var remarkId: String? = null //批注ID
    var uploadContent: String? = null  //上传批注内容
    var remarkData: RemarkContent? = null  //批注数据
    var remarkImageItem: String? = null  //ImageItem列表json
    var remarkImageAnswerData: String? = null //本地调用成绩上传的图片随笔（详批笔迹）
    var auxContent: String? = null //本地收集的图片随笔

    /**
     * DeprecationLevel.ERROR makes any Kotlin reference to height or width fail to compile; only
     * the column-name constants still name them.
     */
    @Deprecated(message = "无用字段", replaceWith = ReplaceWith("无用字段"), level = DeprecationLevel.ERROR)
    var height: Int = 0 //图片随笔高度
    @Deprecated(message = "无用字段", replaceWith = ReplaceWith("无用字段"), level = DeprecationLevel.ERROR)
    var width: Int = 0 //图片随笔宽度
    companion object {

        const val COLUMN_ASSIGNMENT_REMARK_ID = "remarkId"
        const val COLUMN_ASSIGNMENT_UPLOAD_CONTENT = "uploadContent" //上次用的批注信息
        const val COLUMN_ASSIGNMENT_REMARK_DATA = "remarkData" //批注数据
        const val COLUMN_ASSIGNMENT_REMARK_IMAGE_DATA = "remarkImageData" //图片批注
        const val COLUMN_ASSIGNMENT_REMARK_IMAGE_ITEM = "imageItem"
        const val COLUMN_ASSIGNMENT_REMARK_AUX_CONTENT = "auxContent"
        const val COLUMN_ASSIGNMENT_HEIGHT = "height"
        const val COLUMN_ASSIGNMENT_WIDTH = "width"
    }

    /**
     * Recomputed on every read: an empty remarkImageItem, as StringUtils.isEmpty judges it, gives
     * null; otherwise GsonUtils parses the JSON into a list of ImageItem.
     */
    val remarkImageEntity get() = if (StringUtils.isEmpty(remarkImageItem)) null else GsonUtils.toList(remarkImageItem, ImageItem::class.java)


    /**
     * Leaves out the deprecated width and height.
     */
    override fun toString(): String {
        return "RemarkDataValue(remarkId=$remarkId, uploadContent=$uploadContent, remarkData=$remarkData, remarkImageItem=$remarkImageItem, remarkImageAnswerData=$remarkImageAnswerData, auxContent=$auxContent)"
    }


}
