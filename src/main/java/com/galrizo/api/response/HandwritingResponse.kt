package com.galrizo.api.response

import android.util.Size
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class HandwritingResponse : Serializable {
    /**
     * Gson fills these private fields by reflection; callers can only read them through the
     * getters.
     */
    @SerializedName("id")
    private var id: String? = null

    @SerializedName("images")
    private var images: List<ImageItem>? = null

    @SerializedName("imageContent")
    private var imageContent: String? = null

    @SerializedName("auxContent")
    private var auxContent: String? = null

    /*
    * 原始内容
    * */

    @SerializedName("content")
    var content: String? = null


    fun getId(): String? {
        return id
    }

    fun getImages(): List<ImageItem>? {
        return images
    }

    fun getImageContent(): String? {
        return imageContent
    }

    fun getAuxContent(): String? {
        return auxContent
    }


    /**
     * Treats the images as stacked vertically: width is the widest image, height the sum. E.g.
     * 100x50 and 80x30 give 100x80; null or empty images give 0x0.
     */
    fun getImagesSize(): Size {
        var width = 0
        var height = 0
        if (images != null) {
            for (item in images!!) {
                if (item.width > width) {
                    width = item.width
                }
                height += item.height
            }
        }
        return Size(width, height)
    }

    override fun toString(): String {
        return ("{"
                + "\"id\":\"" + id + "\""
                + ",\"images\":" + images
                + ",\"imageContent\":\"" + imageContent + "\""
                + ",\"auxContent\":\"" + auxContent + "\""
                + ",\"content\":\"" + content + "\""
                + "}")
    }
}
