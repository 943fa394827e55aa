/*
 * Declares the notebook list calls: a paged list per subject, the user's subjects, and creating,
 * renaming and deleting a notebook, each as an RxJava Observable.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.request.NoteBookCreateVo
import com.galrizo.book.api.request.NoteBookUpdateDTO
import com.galrizo.book.api.response.NoteListResponse
import com.galrizo.book.api.response.NoteRows
import com.galrizo.book.api.response.UserSubjectResponse
import io.reactivex.Observable

interface NoteListNetSource {
    /**
     * The implementation adds the logged-in user id itself, so callers pass only paging and
     * subject.
     */
    fun refreshNoeList(
        limit: Int, page: Int, subjectCode: String
    ): Observable<NoteListResponse>

    fun getUserSubjectList() : Observable<List<UserSubjectResponse>>

    fun createNewNote(noteBookCreateVo: NoteBookCreateVo) : Observable<NoteRows>

    fun changeNoteName(id: String, noteBookUpdateDTO: NoteBookUpdateDTO) : Observable<NoteRows>

    fun deleteNoteByID(id: String) : Observable<NoteRows>



}
