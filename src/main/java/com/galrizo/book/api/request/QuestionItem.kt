/*
 * Recursive question structure: subQuestionList holds further QuestionItem instances, each with
 * its own answer, options and stem images.
 */
package com.galrizo.book.api.request

import java.io.Serializable

class QuestionItem : Serializable {
    var objectiveAnswer = ""
    var objectiveOption: String = ""
    var questionType: String = ""
    var stemImage: QuestionStemImg = QuestionStemImg()
    var localImgUrl = mutableListOf<String>()
    var subQuestionList = mutableListOf<QuestionItem>()
}
