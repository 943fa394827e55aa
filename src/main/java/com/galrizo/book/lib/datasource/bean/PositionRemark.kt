/*
 * Serializable remark tied to a position and version that holds image URLs and stroke pages; clone
 * makes a shallow copy sharing the same noteWritings list, and toString leaves out photoImageUrl.
 */
package com.galrizo.book.lib.datasource.bean

import java.io.Serializable

/**
 * @Description 批注
 */
class PositionRemark(
    val remarkId: String?,
    val position:String?,
    val version:Int?,
    val url: String?, //图片url
    val photoImageUrl: String?, //照片url
    val noteWritings: List<NoteContent>?// 笔迹（可能会有好几页）
) : Serializable ,Cloneable{
    override fun clone(): PositionRemark {
        return PositionRemark(remarkId, position, version, url, photoImageUrl, noteWritings)
    }

    override fun toString(): String {
        return "PositionRemark(remarkId=$remarkId, position=$position, version=$version, url=$url, noteWritings=$noteWritings)"
    }


}
