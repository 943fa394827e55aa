/*
 * Holds only a note list of NoteContentVO entries, which starts empty.
 */
package com.galrizo.book.api.request

class NoteUpdateVO {
    var notes = ArrayList<NoteContentVO>()
}
