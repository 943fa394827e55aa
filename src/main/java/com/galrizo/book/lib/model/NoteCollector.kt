/*
 * Appends each NoteSourceEntity it receives to the list it was given, so that shared list fills as
 * the stream emits.
 */
package com.galrizo.book.lib.model

import com.galrizo.book.lib.database.entity.NoteSourceEntity

import io.reactivex.functions.Consumer

import java.util.ArrayList

class NoteCollector(private val noteList: ArrayList<NoteSourceEntity>) : Consumer<NoteSourceEntity> {

    override fun accept(note: NoteSourceEntity) {
        noteList.add(note)
    }

}
