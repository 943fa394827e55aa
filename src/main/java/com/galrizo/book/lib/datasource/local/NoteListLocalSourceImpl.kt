/*
 * Caches note-list pages per subject as JSON rows in the note list DAO. updateNoteList serializes
 * a response into a row keyed by NoteListEntity.getNotePageId(subjectCode, page), saves it, and
 * returns getNoteList for the same key so the caller reads the stored copy back. Reads decode the
 * first matching row or fall back to a blank NoteListResponse.
 */
package com.galrizo.book.lib.datasource.local

import com.galrizo.book.api.response.NoteListResponse
import com.galrizo.book.lib.database.SchoolBookDatabase
import com.galrizo.book.lib.database.dao.NoteListDao
import com.galrizo.book.lib.database.entity.NoteListEntity
import com.galrizo.book.lib.utils.GsonUtils

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class NoteListLocalSourceImpl : NoteListLocalSource {

    private val noteListDao: NoteListDao = SchoolBookDatabase.getInstance().noteListDao()

    override fun updateNoteList(page: Int, subjectCode: String, noteListResponse: NoteListResponse): Observable<NoteListResponse> {
        val noteListEntity = NoteListEntity().apply {
            // The row id is derived from subject and page, so saving the same pair again targets
            // the same id.
            id = NoteListEntity.getNotePageId(subjectCode,page)
            this.page = page
            this.subjectCode = subjectCode
            // If serialization yields null, an empty string is stored as the row's text.
            this.noteListResponse = GsonUtils.toGsonString(noteListResponse) ?: ""
        }
        // Unlike the reads, this save runs immediately on the calling thread when updateNoteList
        // is invoked, before anyone subscribes to the returned Observable.
        noteListDao.save(noteListEntity)
        return getNoteList(page, subjectCode)
    }

    override fun getNoteList(page: Int, subjectCode: String): Observable<NoteListResponse> {
        return Observable.create(object : ObservableOnSubscribe<NoteListResponse> {
            override fun subscribe(emitter: ObservableEmitter<NoteListResponse>) {
                if (emitter.isDisposed) {
                    return
                }
                var noteListResponse = NoteListResponse()
                val noteListEntities = noteListDao.query(NoteListEntity.getNotePageId(subjectCode,page), subjectCode)
                // With no row (null or an empty list) the blank response stays; if several rows
                // match, only the first is decoded, and a null decode also gives a blank response.
                if (!noteListEntities.isNullOrEmpty()) {
                    noteListResponse = GsonUtils.toBean(noteListEntities[0].noteListResponse, NoteListResponse::class.java)
                            ?: NoteListResponse()
                }
                emitter.onNext(noteListResponse)
                emitter.onComplete()
            }
        })
    }
}
