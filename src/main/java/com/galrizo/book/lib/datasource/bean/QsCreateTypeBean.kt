/*
 * Open, selectable question-type entry with a checked flag.
 */
package com.galrizo.book.lib.datasource.bean

import com.galrizo.book.api.response.BookQuestionType

open class QsCreateTypeBean(var type: BookQuestionType) {
    var isCheck = false
}
