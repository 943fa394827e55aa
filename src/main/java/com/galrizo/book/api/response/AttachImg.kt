/*
 * Serializable image attachment holding a URL and a delete flag, copyable through clone.
 */
package com.galrizo.book.api.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AttachImg: Serializable, Cloneable {
    @SerializedName("photoImageUrl")
    var photoImageUrl: String? = null

    @SerializedName("isDelete")
    var isDelete = false

    /**
     * Builds a new instance with the same URL and flag, so changing isDelete on the copy leaves
     * the original unchanged.
     */
    public override fun clone(): AttachImg {
        return AttachImg().apply {
            this.photoImageUrl = this@AttachImg.photoImageUrl
            this.isDelete = this@AttachImg.isDelete
        }
    }

    override fun toString(): String {
        return "AttachedImagesResponse(photoImageUrl=$photoImageUrl, isDelete=$isDelete)"
    }
}
