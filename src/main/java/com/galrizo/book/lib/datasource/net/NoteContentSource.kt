/*
 * Declares the Rx network operations for notebook pages and handwriting. Every method returns an
 * Observable, and the page add, delete and update calls all answer with a NotePageResponse, so
 * callers can handle their results the same way.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.request.NotePageCreateVO
import com.galrizo.book.api.request.NoteUpdateVO
import com.galrizo.book.api.response.NotePageResponse
import com.galrizo.book.api.response.NoteWritingBody
import com.galrizo.book.api.response.NoteWritingResponse
import io.reactivex.Observable
import java.io.IOException

interface NoteContentSource {

    fun addNotePage(notebookId: String, notebookNoteCreateVO: NotePageCreateVO) : Observable<NotePageResponse>

    fun deleteNote(notebookId: String, noteId : String) : Observable<NotePageResponse>

    fun updateNote(notebookId: String, noteId: String, noteUpdateVO: NoteUpdateVO) : Observable<NotePageResponse>

    fun syncNotePageList(notebookId: String, knowledgeIdList: List<String>) : Observable<List<NotePageResponse>>

    fun syncNoteList(ids : List<String>) : Observable<List<NoteWritingResponse>>

    @Throws(IOException::class)
    fun addHandwriting(contents: List<NoteWritingBody>) : Observable<List<String>>

    @Throws(IOException::class)
    fun addHandwritingAsync(contents: List<NoteWritingBody>) : Observable<List<String>>
}
