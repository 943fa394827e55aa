/*
 * Request holder carrying a typical flag with user, question and subject identifiers; userId
 * defaults to 0.
 */
package com.galrizo.book.api.request

class TypicalQsCheckDto
{
    var isTypical: Boolean = false

    var userId: Int = 0

    var businessId: String = ""

    var questionId: String = ""

    var questionSource: String = ""

    var questionType: String = ""

    var subjectCode: String = ""
}
