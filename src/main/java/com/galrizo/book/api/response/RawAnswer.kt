/*
 * Holds one ordered answer with its position and note. Both checks compare contentType
 * case-sensitively, so the empty default matches neither.
 */
package com.galrizo.book.api.response

class RawAnswer {
    var order: Int = 0
    var answer: String = ""
    var position: Position = Position()
    var noteInfo: NoteWritingResponse? = null
    var contentType: String = ""

    fun hasAnswerNote(): Boolean = contentType == "TEXT"
    fun hasAnswerUrl(): Boolean = contentType == "URL"
}
