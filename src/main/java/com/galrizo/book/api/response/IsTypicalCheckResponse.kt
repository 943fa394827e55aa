/*
 * Reports whether a question is marked typical for a given user.
 */
package com.galrizo.book.api.response

class IsTypicalCheckResponse {
    var isTypical: Boolean = false
    var userId: Int = 0
    var questionId: String = ""
}
