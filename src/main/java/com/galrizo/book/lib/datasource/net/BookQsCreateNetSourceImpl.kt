/*
 * Saves a self-created question by sending the QuestionCreateVo through BookQsCreateControl,
 * together with the session's appToken and authorization and the fixed "1.0". The result then goes
 * through ResponseTransformer.handleResult with SchoolBook.exceptionFilterHandle.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.control.BookQsCreateControl
import com.galrizo.book.api.request.QuestionCreateVo
import com.galrizo.book.lib.SchoolBook
import com.galrizo.net.rxapi.ResponseTransformer
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * Has no fields; credentials come from SchoolBook.userInfo on each call.
 */
class BookQsCreateNetSourceImpl : BookQsCreateNetSource {
    /**
     *自建题，保存题目
     */
    override fun saveSelfCreateQuestion(questionCreateVO: QuestionCreateVo): Observable<ResponseBody> {
        return SchoolBook.schoolBookRetrofit.createService(BookQsCreateControl::class.java)
            .saveSelfCreateQuestion(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                questionCreateVO,
                "1.0"
            ).compose(ResponseTransformer.handleResult(SchoolBook.exceptionFilterHandle))
    }
}
