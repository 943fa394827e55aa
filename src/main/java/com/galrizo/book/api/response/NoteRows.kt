/*
 * Serializable element type of NoteListResponse.rows; timestamps and userId are Longs, and the
 * strings default to empty.
 */
package com.galrizo.book.api.response

import java.io.Serializable

class NoteRows : Serializable {
    var createTime: Long = 0
    var isDefault: Boolean = false
    var updateTime: Long = 0
    var userId: Long = 0
    var id: String = ""
    var name: String = ""
    var subjectCode: String = ""
    var lineType: String = ""
}
