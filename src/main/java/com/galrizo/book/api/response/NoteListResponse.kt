/*
 * Serializable page of NoteRows; page and pageLength are Ints, while total and totalPage are
 * strings.
 */
package com.galrizo.book.api.response

import java.io.Serializable

class NoteListResponse : Serializable {
    var page: Int = 0
    var pageLength: Int = 0
    var total: String = ""
    var totalPage: String = ""
    var rows: MutableList<NoteRows> = mutableListOf()
}
