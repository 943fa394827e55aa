/*
 * Turns a list of note pages into one list of NoteSourceEntity items. For each page that has
 * notes, it syncs the first note's content path and maps the reply through NoteSourceMapper. The
 * per-page requests are concatenated so they run one after another. NoteCollector adds each result
 * to a shared list, and NoteListResult hands that list on once the last request completes.
 */
package com.galrizo.book.lib.model

import com.galrizo.book.api.response.NotePageResponse
import com.galrizo.book.lib.database.entity.NoteSourceEntity

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

import java.util.ArrayList

/**
 * 逐页同步笔记内容，汇总为笔记列表
 */
class NotePageListFunction(
    val viewModel: BookNoteDetailViewModel,
    val noteBookId: String
) : Function<List<NotePageResponse>, ObservableSource<out ArrayList<NoteSourceEntity>>> {

    override fun apply(rawList: List<NotePageResponse>): ObservableSource<out ArrayList<NoteSourceEntity>> {
        viewModel.logger.info("syncNoteContentList: $rawList")
        val noteList = ArrayList<NoteSourceEntity>()
        // Returns right away with an empty list, because concatenating no requests would emit
        // nothing and the final map would never run.
        if (rawList.isEmpty()) {
            return Observable.just(noteList)
        }
        val requestList = ArrayList<Observable<NoteSourceEntity>>()
        rawList.forEach { response ->
            if (response.notes.isNotEmpty()) {
                viewModel.logger.info("笔记请求为" + response.id)
                val paths = ArrayList<String>()
                // Only the first note of a page is synced; a null content becomes an empty string.
                paths.add(response.notes.firstOrNull()?.content ?: "")
                val observable = viewModel.mRemarkDataNetSource.syncList(
                    paths
                ).flatMap(
                    NoteSourceMapper(
                        response,
                        this,
                        requestList
                    )
                )
                requestList.add(observable)
            }

        }

        // concat subscribes to the requests in page order. doOnNext collects every entity, and
        // takeLast(1) waits for completion and passes one item on, which the map replaces with the
        // whole list. For example, three pages give three collected entities and a single emission
        // of a three-item list.
        val resultArray = Observable.concat(
            requestList
        )
            .doOnNext(
                NoteCollector(
                    noteList
                )
            )
            .takeLast(1)
            .map(
                NoteListResult(
                    this,
                    noteList
                )
            )

        return resultArray
    }

}
