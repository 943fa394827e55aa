/*
 * Adds an id and raw content to the base image type; serializable.
 */
package com.galrizo.book.api.response

import java.io.Serializable

class ImageRaw : BaseImg(), Serializable {
    var id: String = ""
    var rawContent = ""
}
