/*
 * Defaults are false, 0 and null, and position starts as a new Position, so it is non-null from
 * construction.
 */
package com.galrizo.book.api.response

import java.io.Serializable

/**
 * One answer of a question as sent with a reform or a training: its order, where it sits and what
 * it holds.
 */
class AnswersBean : Serializable {
    var hasContent: Boolean = false
    var order: Int = 0
    var contentType: String? = null
    var answer: String? = null
    var position: Position = Position()
}
