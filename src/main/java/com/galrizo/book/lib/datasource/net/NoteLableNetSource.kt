/*
 * Declares the network calls for note knowledge-point labels: the knowledge tree, the labels on a
 * note, a filtered tree for a notebook, and creating or editing user-defined labels. The tree and
 * label calls return RxJava Observables, while the two self-label calls are suspend functions that
 * return their result directly.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.request.LabelUpdateVO
import com.galrizo.book.api.response.BaseKnowledgeTreeBean
import com.galrizo.book.api.response.LabelResponse
import com.galrizo.book.api.response.LableAddResponse
import com.galrizo.book.api.response.LableGetResponse
import io.reactivex.Observable

/**
 * The implementation supplies the tokens and user id itself, so callers pass only content values.
 */
interface NoteLableNetSource {

    /** 获取笔记知识点树接口 */
    fun getNoteLableTreeList(
        studySectionCode: String,
        subjectCode: String
    ): Observable<List<BaseKnowledgeTreeBean>>

    /** 更新笔记知识点树接口 */
    fun updateLableTreeList(
        noteId: String,
        notebookId: String,
        knowledgeIdList: List<String>
    ): Observable<LableAddResponse>

    /** 获取笔记本下的笔记知识点树接口 */
    fun getLableTreeList(
        noteId: String,
        notebookId: String, studySectionCode: String
    ): Observable<List<LableGetResponse>>



    /** 获取 过滤之后的知识点树列表 */
    fun getFilterKnowledgeList(
        notebookId: String,
        studySectionCode: String
    ): Observable<List<BaseKnowledgeTreeBean>>

    /** 自定义知识点 编辑 */
    suspend fun suspendEditSelfLabel(
            labelType: String,
            labelList: List<LabelUpdateVO>
    ): Boolean

    /** 自定义知识点 创建 */
    suspend fun suspendCreateSelfLabel(
        labelType: String,
        label: LabelUpdateVO
    ): LabelResponse
}
