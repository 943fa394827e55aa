/*
 * A Serializable record of one photo-wall item: its relative location, scale, image path and size,
 * plus a tag kept outside the constructor. The overrides below give value equality, with a hash
 * code that agrees with it.
 */
package com.galrizo.assignment.view.photowall

import java.io.Serializable

data class PhotoWallEntity(
    var relativeLocation: FloatArray,
    var scale: Float,
    var path: String,
    var size: FloatArray
) : Serializable {
    var tag: String = ""

    // Arrays are compared by content and the tag takes part as well.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PhotoWallEntity

        if (!relativeLocation.contentEquals(other.relativeLocation)) return false
        if (scale != other.scale) return false
        if (path != other.path) return false
        if (!size.contentEquals(other.size)) return false
        if (tag != other.tag) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field is folded in with multiplier 31, covering the same fields that equals
        // compares. All of them are mutable, so changing one while the entity is used as a hash
        // key changes its hash.
        var result = relativeLocation.contentHashCode()
        result = 31 * result + scale.hashCode()
        result = 31 * result + path.hashCode()
        result = 31 * result + size.contentHashCode()
        result = 31 * result + tag.hashCode()
        return result
    }
}
