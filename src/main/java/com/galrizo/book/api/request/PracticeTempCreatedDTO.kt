/*
 * Three required values with no defaults; practiceTypeEnum is passed as a plain String.
 */
package com.galrizo.book.api.request

class PracticeTempCreatedDTO(
    var practiceTypeEnum: String,
    var questionId: String,
    var userId: Int
)
