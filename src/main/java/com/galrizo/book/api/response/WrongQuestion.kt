/*
 * Mutable serializable record of one wrong question, held in WrongQuestionResponse pages.
 */
package com.galrizo.book.api.response

import java.io.Serializable

class WrongQuestion : Serializable {
    var answerCount = 0
    var businessId = ""
    var createTime = ""
    var dataChangeTime = ""
    var id = ""
    var lastReadTime = ""
    var mastered = false
    var platform = PlatFormResponse()
    var practiceType = ""
    var questionId = ""
    /**
     * This is the only nullable field, and the other strings default to empty.
     */
    var resourceId: String? = null
    var subjectCode = ""
    var updateTime = ""
    var userId = ""
    /**
     * Starts at -1, while answerCount starts at 0.
     */
    var wrongCount = -1
    var wrongFrequency = 0f
}
