/*
 * One serializable page of WrongQuestion rows, with counters starting at zero and rows empty.
 */
package com.galrizo.book.api.response

import java.io.Serializable

class WrongQuestionResponse() : Serializable{
    var page = 0
    var pageLength = 0
    var rows: List<WrongQuestion> = ArrayList()
    var total = 0
    var totalPage = 0
}
