/*
 * Turns note pages into a list of note source entities. For each page that has notes, the first
 * note's content goes through mRemarkDataNetSource.syncList. The first returned item then becomes
 * an entity with the page id, text, image content and knowledge labels. Each entity is added to
 * one shared list, and that list is emitted once at the end.
 */
package com.galrizo.book.lib.model

import com.galrizo.book.api.response.NotePageResponse
import com.galrizo.book.lib.database.entity.NoteSourceEntity
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class NotePageListMapper(
    private val model: BookNoteDetailAnViewModel,
    private val noteBookId: String
) : Function<List<NotePageResponse>, ObservableSource<ArrayList<NoteSourceEntity>>> {

    override fun apply(notePageList: List<NotePageResponse>): ObservableSource<ArrayList<NoteSourceEntity>> {
        model.logger.info("syncNoteContentList: $notePageList")
        val results = arrayListOf<NoteSourceEntity>()
        // An empty input emits an empty list at once, without any network call.
        if (notePageList.isEmpty()) {
            return Observable.just(results)
        }
        val observable = arrayListOf<Observable<NoteSourceEntity>>()
        notePageList.forEach { notePage ->
            if (notePage.notes.isEmpty()) {
                return@forEach
            }
            model.logger.info("笔记请求为${notePage.id}")
            val noteList = arrayListOf<String>()
            noteList.add(notePage.notes.firstOrNull()?.content ?: "")
            observable.add(
                model.mRemarkDataNetSource.syncList(noteList).flatMap { contentList ->
                    val noteSourceEntity = NoteSourceEntity(
                        noteBookId = noteBookId,
                        noteId = notePage.id,
                        content = contentList.firstOrNull()?.content ?: ""
                    )
                    noteSourceEntity.imageContent = contentList.firstOrNull()?.imageContent ?: ""
                    noteSourceEntity.noteLabelList = notePage.knowledgeList
                    Observable.just(noteSourceEntity)
                })
        }
        // concat runs the requests one after another in page order, so the results keep page
        // order. takeLast(1) waits for completion and emits the collected list once. If no page
        // had notes, nothing is emitted.
        return Observable.concat(observable).doOnNext {
            results.add(it)
        }.takeLast(1).map {
            results.forEach { item ->
                model.logger.info("笔记请求结果为${item.id}")
            }
            results
        }
    }
}
