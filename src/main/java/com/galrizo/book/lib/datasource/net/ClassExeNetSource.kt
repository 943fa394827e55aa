/*
 * Declares the RxJava network calls for class exercises: comments, the exercise list of a class
 * record, remarks for stem questions, answers and stem answers, and the typical-question check and
 * submission.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.request.TypicalQsCheckDto
import com.galrizo.book.api.response.ClassExeAnswerResponse
import com.galrizo.book.api.response.ClassExeCommentResponse
import com.galrizo.book.api.response.ClassExeListResponse
import com.galrizo.book.api.response.ClassroomRemarkResponse
import com.galrizo.book.api.response.IsTypicalCheckResponse
import com.galrizo.book.api.response.RecordStemAnswerResponse

import io.reactivex.Observable

import okhttp3.ResponseBody

interface ClassExeNetSource {
    /**
     * Several ids here are typed String?, so an implementation must decide how a null id is sent.
     */
    fun getClassExeComment(interactiveId: String?, questionId: String?) : Observable<List<ClassExeCommentResponse>>

    fun getClassExeList(classRecordId: String?) : Observable<List<ClassExeListResponse>>

    /**
     * Takes one class record id and a batch of stem question ids, and returns all remarks in a
     * single list.
     */
    fun getClassExeRemarks(classRecordId: String, stemQuestionIdList: List<String>) : Observable<List<ClassroomRemarkResponse>>

    fun getClassExeAnswer(id: String?, stemQuestionId: String) : Observable<List<ClassExeAnswerResponse>>

    fun getClassExeStemAnswer(id: String?, questionId: String) : Observable<RecordStemAnswerResponse>

    /**
     * isTypicalCheck queries a batch of ids and returns a list, while doTypicalCheck submits one
     * TypicalQsCheckDto and returns the raw ResponseBody.
     */
    fun isTypicalCheck(ids: List<String>) : Observable<List<IsTypicalCheckResponse>>

    fun doTypicalCheck(typicalQuestionCreatedDTO: TypicalQsCheckDto): Observable<ResponseBody>

}
