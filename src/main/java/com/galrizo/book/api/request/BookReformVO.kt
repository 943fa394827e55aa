/*
 * Holds an answer list, a question type and a numeric stemId, which defaults to 0.
 */
package com.galrizo.book.api.request

import com.galrizo.book.api.response.AnswersBean

class BookReformVO {
    var answers: List<AnswersBean>? = null
    var questionType: String? = null
    var stemId: Long =0
}
