/*
 * Declares the single network operation that saves a self-created question and returns the raw
 * response body.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.request.QuestionCreateVo
import io.reactivex.Observable
import okhttp3.ResponseBody

interface BookQsCreateNetSource {
    /**
     *自建题，保存题目
     */
    fun saveSelfCreateQuestion(questionCreateVO: QuestionCreateVo): Observable<ResponseBody>
}
