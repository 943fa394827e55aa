/*
 * Serializable holder tying one question's answer list to its question, stem, resource and
 * training ids.
 */
package com.galrizo.book.api.response

import java.io.Serializable

class TrainingAnswerBean : Serializable {

    /**
     * questionId : 6844cf74a6a9427881becf8577b1f1b0
     * stemId : bb3adbb469b541eb900ca002c9b3e18b
     * questionType :
     * markResult :
     * resourceId :
     * trainingId :
     * answers
     */
    var answers: MutableList<AnswersBean>? = null
    /**
     * The answers list above stays null until assigned; these ids default to empty strings.
     */
    var questionId = ""
    var stemId = ""
    var questionType = ""
    var markResult = ""
    var resourceId = ""
    var trainingId = ""


}
