/*
 * Implements NoteListNetSource by forwarding each call to a NoteListController service from
 * schoolBookRetrofit. Each call carries the current appToken, authorization and the version "1.0",
 * and every reply passes through ResponseTransformer.handleResult with
 * SchoolBook.exceptionFilterHandle. Token and user values are read from SchoolBook.userInfo when
 * each method runs.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.control.NoteListController
import com.galrizo.book.api.request.NoteBookCreateVo
import com.galrizo.book.api.request.NoteBookUpdateDTO
import com.galrizo.book.api.response.NoteListResponse
import com.galrizo.book.api.response.NoteRows
import com.galrizo.book.api.response.UserSubjectResponse
import com.galrizo.book.lib.SchoolBook
import com.galrizo.net.rxapi.ResponseTransformer
import io.reactivex.Observable

class NoteListNetSourceImpl : NoteListNetSource{
    /**
     * The logged-in user id is appended after subjectCode, so the request carries the current user
     * without the caller supplying it.
     */
    override fun refreshNoeList(
        limit: Int, page: Int, subjectCode: String
    ): Observable<NoteListResponse> {
        // limit and page are both Int, so a swap would still compile: keep the controller's order.
        return SchoolBook.schoolBookRetrofit.createService(NoteListController::class.java)
            .refreshNoteList(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                limit,
                page,
                subjectCode,
                SchoolBook.userInfo.loginUserId,
                "1.0"
            )
            .compose(ResponseTransformer.handleResult(SchoolBook.exceptionFilterHandle))
    }

    /**
     * Takes no arguments; besides the tokens, the only value sent is the user id from
     * SchoolBook.userInfo.
     */
    override fun getUserSubjectList() : Observable<List<UserSubjectResponse>> {
        return SchoolBook.schoolBookRetrofit.createService(NoteListController::class.java)
            .getUserSubjectList(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                SchoolBook.userInfo.loginUserId,
                "1.0"
            )
            .compose(ResponseTransformer.handleResult(SchoolBook.exceptionFilterHandle))
    }

    /**
     * The create object is sent as given; no user id is added here, unlike the list calls.
     */
    override fun createNewNote(noteBookCreateVo: NoteBookCreateVo): Observable<NoteRows> {
        return SchoolBook.schoolBookRetrofit.createService(NoteListController::class.java)
            .createNewNote(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                noteBookCreateVo,
                "1.0"
            )
            .compose(ResponseTransformer.handleResult(SchoolBook.exceptionFilterHandle))
    }

    /**
     * Renaming calls changeNoteInfo with the whole NoteBookUpdateDTO, so any other fields set on
     * it are sent too.
     */
    override fun changeNoteName(id: String, noteBookUpdateDTO: NoteBookUpdateDTO): Observable<NoteRows> {
        return SchoolBook.schoolBookRetrofit.createService(NoteListController::class.java)
            .changeNoteInfo(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                id,
                noteBookUpdateDTO,
                "1.0"
            )
            .compose(ResponseTransformer.handleResult(SchoolBook.exceptionFilterHandle))
    }

    /**
     * Deletion sends only the notebook id with the tokens and returns the NoteRows from the shared
     * handling.
     */
    override fun deleteNoteByID(id: String): Observable<NoteRows> {
        return SchoolBook.schoolBookRetrofit.createService(NoteListController::class.java)
            .deleteNote(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,id,
                "1.0"
            )
            .compose(ResponseTransformer.handleResult(SchoolBook.exceptionFilterHandle))
    }

}
