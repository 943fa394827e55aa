/*
 * Declares two RxJava calls that submit a list of BookReformVO answers, one for a question and one
 * for a similar question; both emit the raw ResponseBody.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.request.BookReformVO

import io.reactivex.Observable

import okhttp3.ResponseBody

interface BookReformDetailNetSource {
    fun submitAnswer(practiceType: String,
                     wrongQuestionId: String,
                     userId: String,
                     questionId: String,
                     bookReformVOs: MutableList<BookReformVO>): Observable<ResponseBody>

    /**
     * userId is an Int here but a String in submitAnswer, so callers must supply the matching
     * type.
     */
    fun submitSimilarAnswer(type: String,
                            wrongQuestionId: String,
                            userId: Int,
                            originQuestionId: String,
                            practiceAnswerList: MutableList<BookReformVO>): Observable<ResponseBody>
}
