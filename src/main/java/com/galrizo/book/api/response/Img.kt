/*
 * Holds png and audio lists; imageRaw gives the first png entry, or null when none.
 */
package com.galrizo.book.api.response

import java.io.Serializable

class Img : Serializable {
    /**
     * png : []
     * audio : []
     */

    var png: List<ImageRaw> = ArrayList()
    var audio: List<ImageRaw> = ArrayList()

    val imageRaw: ImageRaw? get() {
        return if (png.isNullOrEmpty()) {
            null
        } else png[0]
    }

}
