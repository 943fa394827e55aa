/*
 * Nests per-question answer entries, each holding its BookReformVO stem answers, under one overall
 * costTime value.
 */
package com.galrizo.book.api.request

class BookRemarkBean {
    var costTime: Long = 0
    var practiceAnswerCreateList: List<PracticeAnswerBean>? = null

    class PracticeAnswerBean {
        var questionType: String? = null
        var questionId: Long = 0
        var stemAnswerList: List<BookReformVO>? = null
    }
}
