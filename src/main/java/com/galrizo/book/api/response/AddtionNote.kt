/*
 * Mutable addition note whose contentType marks it as text or attachment; both checks are exact,
 * case-sensitive matches.
 */
package com.galrizo.book.api.response

class AddtionNote() {
    /**
     * False for the default empty contentType.
     */
    fun hasAnswerNote(): Boolean {
        return contentType == "TEXT"
    }

    fun hasAttach(): Boolean {
        return contentType == "ATTACH"
    }

    var contentType: String = ""
    var hasContent: Boolean = true
    var order: Int = 0
    var position: Position = Position()
    var content: String = ""
    var contentValue: String = ""
    var rawImg: ImageRaw? = null
}
