/*
 * Pairs a stem's list position and source kind with its view data.
 */
package com.galrizo.assignment.stureview

class StuReviewStemWrapper(
    var index: Int,
    val isSelfStem: Boolean = false,
    val stemContent: QuestionStemViewData
) {
}
