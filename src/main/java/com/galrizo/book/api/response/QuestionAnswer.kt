/*
 * Records one answer to a question stem, with its notes, raw answers, mark result and timestamps.
 */
package com.galrizo.book.api.response

class QuestionAnswer {
    var id: String = ""
    var questionId: String = ""
    var stemId: String = ""
    var businessId: String = ""
    var markResult: String = ""
    var stemAnswered: Boolean = false
    var additionNotes: MutableList<AddtionNote> = ArrayList()
    var attachNotes: List<AddtionNote> = ArrayList()
    var answers: List<RawAnswer> = ArrayList()
    var createTime: String = ""
    var updateTime: String = ""

    /**
     * Null when answers is empty, otherwise the element at index 0, so an empty list never throws
     * here.
     */
    val firstAnswer: RawAnswer?
        get() = if (answers.isEmpty()) null else answers[0]
}
