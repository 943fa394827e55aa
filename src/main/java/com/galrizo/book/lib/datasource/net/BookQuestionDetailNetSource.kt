/*
 * Declares the network operations for question details. These cover listing, creating, editing and
 * deleting labels, loading answer info for ordinary and topic wrong questions, submitting redraw
 * data, changing a question's labels or mastered flag, and deleting questions.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.request.PracticeAddtionListVo
import com.galrizo.book.api.response.LabelResponse
import com.galrizo.book.api.response.NetAnswerResponse
import com.galrizo.book.lib.datasource.bean.ExeBookQuestionType
import io.reactivex.Observable
import java.util.ArrayList
import retrofit2.Response

interface BookQuestionDetailNetSource {

    fun getAllLabelList(): Observable<MutableList<LabelResponse>>

    fun createNewLabel(name: String): Observable<LabelResponse>

    /**
     * Editing and deleting take whole label lists and return Response<Void>, which carries only
     * the HTTP status, so the updated labels are not returned.
     */
    fun editLabel(labelList: MutableList<LabelResponse>) : Observable<Response<Void>>

    fun deleteLabel(labelList: MutableList<LabelResponse>) : Observable<Response<Void>>

    // 普通错题详情接口
    fun getQuestionAnswerInfo(wrongQuestionId: String): Observable<NetAnswerResponse>

    // 提交重绘数据
    fun submitReDrawData(
        type: ExeBookQuestionType.Type,
        practiceId: String,
        practiceAdditionList: PracticeAddtionListVo
    ): Observable<Response<Void>>

    /**
     * wrongQuestionId is a nullable Long here, while the other wrong-question methods take a
     * String id.
     */
    fun updateLabelList(
        wrongQuestionId: Long?,
        labelIdList: ArrayList<String>
    ): Observable<Response<Void>>

    fun updateMastedStatue(
        wrongQuestionId: String,
        mastered: Boolean
    ): Observable<Response<Void>>

    // 删除普通错题
    fun deleteWrongQuestionWrongQuestion(wrongQuestionId: String): Observable<Response<Void>>

    // 删除专题错题
    fun deleteTopicQuestionWrongQuestion(wrongQuestionId: String): Observable<Response<Void>>

    //专题题目详情错题接口
    fun getTopicQuestionAnswerInfo(wrongQuestionId: String): Observable<NetAnswerResponse>
}
