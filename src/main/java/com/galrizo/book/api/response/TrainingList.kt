/*
 * Serializable per-question training result: identifiers and a mark result, each an empty string
 * by default.
 */
package com.galrizo.book.api.response

import java.io.Serializable

class TrainingList : Serializable {

    var markResult = ""

    var questionId = ""

    var questionType = ""

    var resourceId = ""

    var trainingId = ""
}
