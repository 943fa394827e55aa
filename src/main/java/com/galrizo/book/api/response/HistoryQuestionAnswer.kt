/*
 * Holds question answers with their time, business id, platform and an expanded flag.
 */
package com.galrizo.book.api.response

class HistoryQuestionAnswer {
    var time: String = ""
    var businessId: String = ""
    var platform: PlatFormResponse = PlatFormResponse()
    var questionAnswers: List<QuestionAnswer> = ArrayList()
    //展开收起状态
    var openAnswer: Boolean = true
}
