/*
 * List of addition notes with an update time that defaults to -1.
 */
package com.galrizo.book.api.response

class AdditionStemNoteVO {
    var additionStemNotes: List<AddtionNote> = ArrayList()
    var updateTime: Long = -1
}
