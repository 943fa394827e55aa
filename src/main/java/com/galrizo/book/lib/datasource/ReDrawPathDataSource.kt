/*
 * Declares the reactive contract for storing a question's answer record and reading it back by
 * wrong question id, change time and type.
 */
package com.galrizo.book.lib.datasource

import com.galrizo.book.api.response.NetAnswerResponse
import io.reactivex.Observable

interface ReDrawPathDataSource {

    fun saveQuestionAnswerInfo(netAnswerResponse: NetAnswerResponse?): Observable<NetAnswerResponse?>

    fun getQuestionAnswerInfo(wrongQuestionId: String, dataChangeTime: String, type: String): Observable<NetAnswerResponse?>

}
