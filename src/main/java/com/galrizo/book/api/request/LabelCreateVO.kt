/*
 * Open so that LabelUpdateVO can extend it with an id field.
 */
package com.galrizo.book.api.request

import java.io.Serializable

open class LabelCreateVO : Serializable {
    var userId:Int = 0
    var name: String = ""
}
