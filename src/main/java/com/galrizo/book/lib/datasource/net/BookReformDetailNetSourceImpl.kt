/*
 * Implements BookReformDetailNetSource. Each call obtains a BookReformDetailController from
 * SchoolBook's Retrofit wrapper and passes the caller's arguments straight through, placed between
 * the current user's token and authorization and the trailing "1.0". Both results go through
 * ResponseTransformer.handleResult with SchoolBook's exception filter handle. They reach
 * subscribers as an unparsed OkHttp ResponseBody, so reading and closing it is left to them.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.control.BookReformDetailController
import com.galrizo.book.api.request.BookReformVO
import com.galrizo.book.lib.SchoolBook
import com.galrizo.net.rxapi.ResponseTransformer

import io.reactivex.Observable

import okhttp3.ResponseBody

class BookReformDetailNetSourceImpl : BookReformDetailNetSource {
    /**
     * The argument order must match the controller: practiceType, wrongQuestionId, userId,
     * questionId, then the answer list.
     */
    override fun submitAnswer(practiceType: String, wrongQuestionId: String, userId: String, questionId: String, bookReformVOs: MutableList<BookReformVO>): Observable<ResponseBody> {
        return SchoolBook.getSchoolBookRetrofit().createService(BookReformDetailController::class.java)
                .submitAnswer(SchoolBook.userInfo.appToken,
                        SchoolBook.userInfo.authorization,
                        practiceType, wrongQuestionId, userId, questionId,
                        bookReformVOs, "1.0")
                .compose(ResponseTransformer.handleResult<ResponseBody>(SchoolBook.getExceptionFilterHandle()))
    }

    /**
     * Follows the same flow as submitAnswer, but userId stays an Int and originQuestionId takes
     * the place of questionId.
     */
    override fun submitSimilarAnswer(type: String, wrongQuestionId: String, userId: Int, originQuestionId: String, practiceAnswerList: MutableList<BookReformVO>): Observable<ResponseBody> {
        return SchoolBook.getSchoolBookRetrofit().createService(BookReformDetailController::class.java)
                .submitSimilarAnswer(
                        SchoolBook.userInfo.appToken, SchoolBook.userInfo.authorization,
                        type, wrongQuestionId, userId, originQuestionId,
                        practiceAnswerList, "1.0")
                .compose(ResponseTransformer.handleResult<ResponseBody>(SchoolBook.getExceptionFilterHandle()))
    }
}
