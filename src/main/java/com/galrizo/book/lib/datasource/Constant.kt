/*
 * Builds key strings for per-notebook note settings by prefixing fixed suffixes with a notebook
 * id.
 */
package com.galrizo.book.lib.datasource

object Constant {

    const val NOTE_PEN_MODE: String = "note_pen_mode"
    const val NOTE_PEN_COLOR: String = "string_note_pen_color"
    const val NOTE_SORT: String = "note_sort"

    /**
     * There is no separator: notebook id "b1" gives "b1note_pen_mode".
     */
    fun getNotePenMode(noteBookId: String) = noteBookId + NOTE_PEN_MODE
    fun getNotePenColor(noteBookId: String) = noteBookId + NOTE_PEN_COLOR
    fun getNoteSort(noteBookId: String) = noteBookId + NOTE_SORT
}
