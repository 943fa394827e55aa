/*
 * Declares the RxJava queries for a class exercise detail screen. They cover comments, answer
 * info, the typical-question check, remarks and stem answers, and each returns an Observable the
 * caller subscribes to.
 */
package com.galrizo.book.lib.datasource

import com.galrizo.book.api.request.TypicalQsCheckDto
import com.galrizo.book.api.response.ClassExeUniversalListBean
import com.galrizo.book.api.response.ClassroomRemarkResponse
import com.galrizo.book.api.response.RecordStemAnswerResponse
import com.galrizo.book.lib.datasource.bean.ExeAnswerBean
import com.galrizo.book.lib.datasource.bean.RecordExtraBean
import io.reactivex.Observable
import okhttp3.ResponseBody

interface ClassExeDetailDataSource {

    /**
     * 获取点评数据
     */
    fun getClassExeComment(interactiveId: String?, universalBean: ClassExeUniversalListBean?) : Observable<List<RecordExtraBean>>

    /**
     * 获取教辅答案
     */
    fun getExeAnswerInfo(exeId: String, questionId: String, qsList: List<String>, universalBean: ClassExeUniversalListBean?) : Observable<List<ExeAnswerBean>>

    /**
     * Returns the raw ResponseBody, so parsing it is left to the caller.
     */
    fun doTypicalCheck(typicalQuestionCreatedDTO: TypicalQsCheckDto): Observable<ResponseBody>

    fun getClassExeRemarks(exeId: String, qsList: List<String>) : Observable<List<ClassroomRemarkResponse>>

    /**
     * The record id may be null, but the question id may not.
     */
    fun getClassExeStemAnswer(id: String?, questionId: String) : Observable<RecordStemAnswerResponse>
}
