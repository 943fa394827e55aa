/*
 * Serializable record of one placed image: its position relative to the PhotoWall, its scale, its
 * path and its size, plus a tag. equals and hashCode compare array contents and include the tag,
 * while toString leaves the tag out.
 */
package com.galrizo.photowall

import java.io.Serializable

/**
 * 保存的信息
 * */
data class PhotoWallEntity(
    //相对于PhotoWall的位置
    var relativeLocation: FloatArray,
    //缩放倍数
    var scale: Float,
    var path: String,
    //图片大小
    var size: FloatArray
) : Serializable {
    /**
     * Declared outside the constructor, so the generated copy() does not carry it over.
     */
    var tag: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only objects of exactly this class can be equal.
        if (javaClass != other?.javaClass) return false

        other as PhotoWallEntity

        // contentEquals compares elements; the default data-class equals would compare array
        // references.
        if (!relativeLocation.contentEquals(other.relativeLocation)) return false
        if (scale != other.scale) return false
        if (path != other.path) return false
        if (!size.contentEquals(other.size)) return false
        return tag == other.tag
    }

    override fun hashCode(): Int {
        var result = relativeLocation.contentHashCode()
        result = 31 * result + scale.hashCode()
        result = 31 * result + path.hashCode()
        result = 31 * result + size.contentHashCode()
        result = 31 * result + tag.hashCode()
        return result
    }

    override fun toString(): String {
        return "PhotoWallEntity(relativeLocation=${relativeLocation.contentToString()}, scale=$scale, path=$path, size=${size.contentToString()})"
    }
}
