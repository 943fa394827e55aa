/*
 * Request naming a wrong question by its resource and question id.
 */
package com.galrizo.book.api.request

class WrongQuestionInfoRequest(
    var resourceId: String?,
    var questionId: String?
)
