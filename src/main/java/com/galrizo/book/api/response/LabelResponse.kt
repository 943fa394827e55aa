/*
 * Serializable label record with id, name, code, group id, and default and in-use flags.
 */
package com.galrizo.book.api.response

import java.io.Serializable

class LabelResponse : Serializable {
    var isDefault: Boolean = false
    var use: Boolean = false
    var code: String = ""
    var groupId: String = ""
    var id: String = ""
    var name: String = ""

}
