/*
 * Mutable, non-serializable holder of one training's question counts, timing and rate.
 */
package com.galrizo.book.api.response

class TrainingRow {
    var id = ""
    var name = ""
    var practiceType = ""
    var submitState = ""

    var questionNumber = 0
    var completeAnswerNumber = 0
    var rightNumber = 0
    var wrongNumber = 0
    /**
     * Starts at -1.0f, not 0.
     */
    var correctRate = -1.0f
    var costTime =""
}
