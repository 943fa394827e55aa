/*
 * Serializable training record carrying its TrainingQuestionBean list.
 */
package com.galrizo.book.api.response

import java.io.Serializable

class TrainingBean : Serializable {

    /**
     * Null until assigned; the scalar fields below default to empty strings.
     */
    var trainingQuestionList: MutableList<TrainingQuestionBean>? = null
    var id = ""
    var userId = ""
    var subjectCode = ""
    var name = ""
    var practiceType = ""
    var costTime = ""
    var submitState = ""
}
