/*
 * Holds one explain image as its image string, a width-and-height pair and an index, with equality
 * and hashing over all three fields so equal entities match as map values and keys.
 */
package com.galrizo.assignment.materials

import java.io.Serializable

import kotlin.Pair

data class MaterialsExplainAnswerEntity(
        var image: String,
        // width to height
        var wh: Pair<Int, Int>,
        var index: Int
) : Serializable {

    override fun toString(): String {
        return "MaterialsExplainAnswerEntity(image='$image', wh=$wh, index=$index)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MaterialsExplainAnswerEntity

        if (image != other.image) return false
        if (wh != other.wh) return false
        if (index != other.index) return false

        return true
    }

    override fun hashCode(): Int {
        var result = image.hashCode()
        result = 31 * result + wh.hashCode()
        // index is an Int, so it is added as is; entities built from the same three values always
        // hash alike.
        result = 31 * result + index
        return result
    }
}
