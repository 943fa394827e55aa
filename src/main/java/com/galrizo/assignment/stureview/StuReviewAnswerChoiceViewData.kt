/*
 * Extends StuReviewAnswerTitleData with two nullable answer strings, both starting null.
 */
package com.galrizo.assignment.stureview

class StuReviewAnswerChoiceViewData : StuReviewAnswerTitleData() {

    var correctAnswer: String? = null
    var myAnswer: String? = null
}
