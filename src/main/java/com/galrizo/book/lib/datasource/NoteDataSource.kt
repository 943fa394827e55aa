/*
 * Declares note storage operations for deleting, updating, saving and querying by notebook. Each
 * returns an RxJava Observable.
 */
package com.galrizo.book.lib.datasource

import com.galrizo.book.lib.database.entity.NoteSourceEntity
import io.reactivex.Observable

interface NoteDataSource {
    fun deleteNoteByNoteId(noteSourceEntity: NoteSourceEntity): Observable<Boolean>
    fun updateNoteByNoteId(noteId: String): Observable<Boolean>
    fun saveNoteList(noteSourceEntity: List<NoteSourceEntity>): Observable<Boolean>
    fun queryNoteByNoteBookId(noteBookId: String): Observable<List<NoteSourceEntity>>
    /**
     * This overload adds a needUpdate flag to the notebook query.
     */
    fun queryNoteByNoteBookId(noteBookId: String, needUpdate: Boolean): Observable<List<NoteSourceEntity>>
}
