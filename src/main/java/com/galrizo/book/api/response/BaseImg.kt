/*
 * Open, serializable image base holding URL, width, height and sort, defaulting to empty and zero.
 */
package com.galrizo.book.api.response

import java.io.Serializable

open class BaseImg : Serializable {
    var url: String = ""
    var width: Int = 0
    var height: Int = 0
    var sort: Int = 0

    override fun toString(): String {
        return "BaseImg(url='$url', width=$width, height=$height, sort=$sort)"
    }
}
