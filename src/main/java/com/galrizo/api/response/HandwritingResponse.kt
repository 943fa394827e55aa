/*
 * Carries a handwriting result that Gson fills from JSON, made of image pieces plus text content.
 * imagesSize treats the pieces as if stacked vertically to work out one combined size. toString
 * renders the fields as a JSON-like string.
 */
package com.galrizo.api.response

import android.util.Size
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class HandwritingResponse : Serializable {
    /**
     * Gson fills these fields by reflection.
     */
    @SerializedName("id")
    var id: String? = null

    @SerializedName("images")
    var images: List<ImageItem>? = null

    @SerializedName("imageContent")
    var imageContent: String? = null

    @SerializedName("auxContent")
    var auxContent: String? = null

    /*
    * 原始内容
    * */

    @SerializedName("content")
    var content: String? = null



    /**
     * Width is the widest image and height is the sum of all heights. For example, images of
     * 100x20 and 80x30 give 100x50. When images is null the result is 0x0.
     */
    val imagesSize: Size get() {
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
        // The images list is inserted through its own toString, while every other field is wrapped
        // in quotes.
        return ("{"
                + "\"id\":\"" + id + "\""
                + ",\"images\":" + images
                + ",\"imageContent\":\"" + imageContent + "\""
                + ",\"auxContent\":\"" + auxContent + "\""
                + ",\"content\":\"" + content + "\""
                + "}")
    }
}
