/*
 * Carries one remark tied to a position, with its id, version, url, photo image url and note
 * writings. clone gives a separate copy, and toString lists all six fields.
 */
package com.galrizo.book.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PositionRemarkDTO : Serializable, Cloneable {
    @SerializedName("remarkId")
    var remarkId: String? = null

    @SerializedName("position")
    var position: String? = null

    @SerializedName("version")
    var version: Int? = null

    @SerializedName("url")
    var url: String? = null

    @SerializedName("photoImageUrl")
    var photoImageUrl: String? = null

    @Expose
    var noteWritings: String? = null

    /**
     * Builds a new instance field by field instead of calling super.clone.
     */
    public override fun clone(): PositionRemarkDTO = PositionRemarkDTO().apply {
        remarkId = this@PositionRemarkDTO.remarkId
        position = this@PositionRemarkDTO.position
        version = this@PositionRemarkDTO.version
        url = this@PositionRemarkDTO.url
        photoImageUrl = this@PositionRemarkDTO.photoImageUrl
        noteWritings = this@PositionRemarkDTO.noteWritings
    }

    override fun toString(): String =
            "PositionRemarkDTO(remarkId=$remarkId, position=$position, version=$version, url=$url, photoImageUrl=$photoImageUrl, noteWritings=$noteWritings)"
}
