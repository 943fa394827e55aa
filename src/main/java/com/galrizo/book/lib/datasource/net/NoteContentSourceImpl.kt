/*
 * Sends note-writing requests to the server and hands back RxJava Observables. The requests cover
 * syncing handwriting by id, uploading handwriting, and listing, adding, updating and deleting
 * note pages. Every method asks a Retrofit holder on SchoolBook for a NoteWritingController
 * service. It passes the current appToken and authorization from SchoolBook.userInfo plus the
 * version "1.0", and composes ResponseTransformer.handleResult with
 * SchoolBook.exceptionFilterHandle, so all calls share one result and error path. Handwriting goes
 * through noteWriteRetrofit, id sync through assignmentRetrofit and page calls through
 * schoolBookRetrofit, and the class keeps no state between calls.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.control.NoteWritingController
import com.galrizo.book.api.request.HandBodyVO
import com.galrizo.book.api.request.NotePageCreateVO
import com.galrizo.book.api.request.NoteUpdateVO
import com.galrizo.book.api.response.NotePageResponse
import com.galrizo.book.api.response.NoteWritingBody
import com.galrizo.book.api.response.NoteWritingResponse
import com.galrizo.book.lib.SchoolBook
import com.galrizo.book.lib.utils.BookGzipUtils
import com.galrizo.net.rxapi.ResponseTransformer
import com.google.gson.Gson
import io.reactivex.Observable
import java.io.IOException

class NoteContentSourceImpl : NoteContentSource {

    override fun syncNoteList(ids : List<String>): Observable<List<NoteWritingResponse>> {
        // An empty id list skips the network entirely: the caller gets one empty list at once, and
        // no token is read.
        if (ids.isEmpty()) return  Observable.just(mutableListOf())
        // The token and authorization are read when this method runs, not when the Observable is
        // subscribed, so a later change to userInfo does not reach a request that was already
        // built.
        return SchoolBook.assignmentRetrofit.createService(
            NoteWritingController::class.java
        )
            .syncList(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                ids,
                "1.0"
            )
            .compose(ResponseTransformer.handleResult(SchoolBook.exceptionFilterHandle))
    }


    /**
     * Builds the same request as addHandwriting: contents become JSON through a new Gson, are
     * compressed by BookGzipUtils and are wrapped in HandBodyVO, with the compressed and toImage
     * flags set to true. The JSON and compression run while this method is called, before the
     * Observable exists, so a failure there is thrown from the call itself instead of arriving as
     * an onError.
     */
    @Throws(IOException::class)
    override fun addHandwritingAsync(contents: List<NoteWritingBody>): Observable<List<String>> {
        return SchoolBook.noteWriteRetrofit.createService(
            NoteWritingController::class.java
        )
            .addHandwriting(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                HandBodyVO(BookGzipUtils.compress(Gson().toJson(contents))),
                compressed = true,
                toImage = true,
                version = "1.0"
            )
            .compose(ResponseTransformer.handleResult(SchoolBook.exceptionFilterHandle))
    }

    /**
     * Identical request to addHandwritingAsync; the result is the list of strings the server
     * returns after the shared handling.
     */
    @Throws(IOException::class)
    override fun addHandwriting(contents: List<NoteWritingBody>): Observable<List<String>> {
        return SchoolBook.noteWriteRetrofit.createService(
            NoteWritingController::class.java
        )
            .addHandwriting(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                HandBodyVO(BookGzipUtils.compress(Gson().toJson(contents))),
                compressed = true,
                toImage = true,
                version = "1.0"
            )
            .compose(ResponseTransformer.handleResult(SchoolBook.exceptionFilterHandle))
    }


    /**
     * Sends notebookId and then knowledgeIdList. Unlike syncNoteList there is no empty-list
     * shortcut, so an empty knowledgeIdList still causes a request.
     */
    override fun syncNotePageList(notebookId: String, knowledgeIdList: List<String>): Observable<List<NotePageResponse>> {

        return SchoolBook.schoolBookRetrofit.createService(
            NoteWritingController::class.java
        )
            .syncNotePageList(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                notebookId,
                knowledgeIdList,
                "1.0"
            )
            .compose(ResponseTransformer.handleResult(SchoolBook.exceptionFilterHandle))
    }

    override fun addNotePage(notebookId: String, notebookNoteCreateVO: NotePageCreateVO): Observable<NotePageResponse> {

        return SchoolBook.schoolBookRetrofit.createService(NoteWritingController::class.java)
            .addNotePage(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                notebookId,
                notebookNoteCreateVO,
                "1.0"
            )
            .compose(ResponseTransformer.handleResult(SchoolBook.exceptionFilterHandle))
    }

    /**
     * notebookId comes before noteId, and both are Strings, so a swapped pair would still compile;
     * the reply is typed NotePageResponse.
     */
    override fun updateNote(notebookId: String, noteId: String, noteUpdateVO: NoteUpdateVO): Observable<NotePageResponse> {
        return SchoolBook.schoolBookRetrofit.createService(
            NoteWritingController::class.java
        )
            .updateNoteContent(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                notebookId,
                noteId,
                noteUpdateVO,
                "1.0"
            )
            .compose(ResponseTransformer.handleResult(SchoolBook.exceptionFilterHandle))
    }




    /**
     * Deletion also returns a NotePageResponse through the shared handling, with the same
     * notebookId-then-noteId order.
     */
    override fun deleteNote(notebookId: String, noteId : String): Observable<NotePageResponse> {
        return SchoolBook.schoolBookRetrofit.createService(
            NoteWritingController::class.java
        )
            .deleteNotePage(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                notebookId,
                noteId,
                "1.0"
            )
            .compose(ResponseTransformer.handleResult(SchoolBook.exceptionFilterHandle))
    }


}
