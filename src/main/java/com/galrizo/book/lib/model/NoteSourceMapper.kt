/*
 * Builds one NoteSourceEntity from a page's sync reply. It uses the outer function's noteBookId as
 * subject id, the page id, and the first writing's content, and adds the page's knowledge list as
 * labels. The result is emitted as a single-item Observable.
 */
package com.galrizo.book.lib.model

import com.galrizo.book.api.response.NotePageResponse
import com.galrizo.book.api.response.NoteWritingResponse
import com.galrizo.book.lib.database.entity.NoteSourceEntity

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class NoteSourceMapper(private val notePage: NotePageResponse, private val outer: NotePageListFunction, private val requestList: List<Observable<NoteSourceEntity>>) : Function<List<NoteWritingResponse>, ObservableSource<out NoteSourceEntity>> {

    override fun apply(writingArray: List<NoteWritingResponse>): ObservableSource<out NoteSourceEntity> {
        val subjectId = outer.noteBookId
        val notePageId = notePage.id
        // An empty reply gives an empty content string, so every page that was synced still
        // produces one entity.
        val content = writingArray.firstOrNull()?.content ?: ""
        val source = NoteSourceEntity(subjectId, notePageId, content)
        source.noteLabelList = notePage.knowledgeList
        return Observable.just(source)
    }

}
