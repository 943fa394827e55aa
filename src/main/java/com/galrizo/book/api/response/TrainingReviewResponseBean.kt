/*
 * Serializable mutable holder for one reviewed question, where every field has a non-null default
 * except the nullable answer list.
 */
package com.galrizo.book.api.response

import java.io.Serializable

class TrainingReviewResponseBean : Serializable {
        var isChecked: Boolean = false
        var questionAnswerList: List<TrainingAnswerBean>? = null
        var resourceId: String = ""
        var questionId: String = ""
        var questionType: String = ""
        var markResult: String = ""
        var trainingId: String = ""
}
