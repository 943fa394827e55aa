/*
 * Describes a note page with a sort order and a starting-empty list of NoteContentVO entries.
 */
package com.galrizo.book.api.request

open class NotePageCreateVO {
    var knowledgeId: String? = null
    var noteSort: Int = 0
    var subjectCode: String? = null
    var userId: Long = 0
    var notes = ArrayList<NoteContentVO>()
}
