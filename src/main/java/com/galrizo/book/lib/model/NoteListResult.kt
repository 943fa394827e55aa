/*
 * Returns the shared list that NoteCollector filled and ignores the entity it is passed, after
 * logging every collected id through the detail view model's logger.
 */
package com.galrizo.book.lib.model

import com.galrizo.book.lib.database.entity.NoteSourceEntity

import io.reactivex.functions.Function

import java.util.ArrayList

class NoteListResult(private val outer: NotePageListFunction, private val noteList: ArrayList<NoteSourceEntity>) : Function<NoteSourceEntity, ArrayList<NoteSourceEntity>> {

    override fun apply(entity: NoteSourceEntity): ArrayList<NoteSourceEntity> {
        // Runs after takeLast(1), so at this point every request has finished and the list is
        // complete.
        noteList.forEach {
            outer.viewModel.logger.info("笔记请求结果为" + it.id)
        }

        return noteList
    }

}
