/*
 * Implements NoteLableNetSource by forwarding each call to a NoteLableControler service, along
 * with the current appToken, authorization and the version "1.0". The four Observable methods use
 * schoolBookRetrofit and go through ResponseTransformer.handleResult with
 * SchoolBook.exceptionFilterHandle. The two suspend methods use bookCoroutinesRetrofit and skip
 * that transformer, so their results and errors reach the caller straight from the service call.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.control.NoteLableControler
import com.galrizo.book.api.request.LabelUpdateVO
import com.galrizo.book.api.response.BaseKnowledgeTreeBean
import com.galrizo.book.api.response.LabelResponse
import com.galrizo.book.api.response.LableAddResponse
import com.galrizo.book.api.response.LableGetResponse
import com.galrizo.book.lib.SchoolBook
import com.galrizo.net.rxapi.ResponseTransformer
import io.reactivex.Observable

class NoteLableNetSourceImpl : NoteLableNetSource{

    override fun getNoteLableTreeList(
        studySectionCode: String, subjectCode: String): Observable<List<BaseKnowledgeTreeBean>> {
        return SchoolBook.schoolBookRetrofit.createService(NoteLableControler::class.java)
            .getKnowledgeTree(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                studySectionCode,
                subjectCode,
                "1.0"
            )
            .compose(ResponseTransformer.handleResult(SchoolBook.exceptionFilterHandle))
    }



    /**
     * Sends noteId before notebookId, the reverse of the page calls in NoteContentSourceImpl; both
     * are Strings, so a swap is not caught at compile time.
     */
    override fun updateLableTreeList(noteId: String, notebookId: String, knowledgeIdList: List<String>): Observable<LableAddResponse> {
        return SchoolBook.schoolBookRetrofit.createService(NoteLableControler::class.java)
            .updateKnowledgeLable(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                noteId,
                notebookId,
                knowledgeIdList,
                "1.0"
            )
            .compose(ResponseTransformer.handleResult(SchoolBook.exceptionFilterHandle))
    }


    /**
     * Uses the same noteId-then-notebookId order, with studySectionCode added as a third key.
     */
    override fun getLableTreeList(noteId: String, notebookId: String,studySectionCode: String): Observable<List<LableGetResponse>> {
        return SchoolBook.schoolBookRetrofit.createService(NoteLableControler::class.java)
            .getKnowledgeLable(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                noteId,
                notebookId,
                studySectionCode,
                "1.0"
            )
            .compose(ResponseTransformer.handleResult(SchoolBook.exceptionFilterHandle))
    }



    override fun getFilterKnowledgeList(
        notebookId: String,
        studySectionCode: String
    ): Observable<List<BaseKnowledgeTreeBean>> {
        return SchoolBook.schoolBookRetrofit.createService(NoteLableControler::class.java)
            .getFilterKnowledgeList(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                notebookId,
                studySectionCode,
                "1.0"
            ).compose(ResponseTransformer.handleResult(SchoolBook.exceptionFilterHandle))
    }


    /**
     * Each LabelUpdateVO in labelList gets userId set in place, so the caller's own objects
     * change; map with apply yields the same objects, not copies. The user id is read once up
     * front, so every label and the separate loginUserId argument carry the same value. Only the
     * response's isSuccessful flag is returned, so a non-success reply gives false and the body is
     * dropped.
     */
    override suspend fun suspendEditSelfLabel(labelType: String, labelList: List<LabelUpdateVO>): Boolean {
        val loginUserId = SchoolBook.userInfo.loginUserId

        return SchoolBook.bookCoroutinesRetrofit.createService(NoteLableControler::class.java).suspendEditLabel(
            SchoolBook.userInfo.appToken,
            SchoolBook.userInfo.authorization,
            loginUserId,labelType,labelList.map {
                it.apply {
                    userId = loginUserId
                }
            },
            "1.0"
        ).isSuccessful
    }

    /**
     * Here the user id travels only as a separate argument; the label object is sent as given, and
     * the LabelResponse from the service is returned unchanged.
     */
    override suspend fun suspendCreateSelfLabel(labelType: String, label: LabelUpdateVO): LabelResponse {
        val loginUserId = SchoolBook.userInfo.loginUserId
        return SchoolBook.bookCoroutinesRetrofit.createService(NoteLableControler::class.java).suspendCreateSelfLabel(
            SchoolBook.userInfo.appToken,
            SchoolBook.userInfo.authorization,
            loginUserId,labelType,label,
            "1.0"
        )
    }


}
