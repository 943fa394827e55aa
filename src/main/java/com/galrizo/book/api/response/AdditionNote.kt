/*
 * Serializable note placed at a position and ranked by order. tempNoteWriting is declared in the
 * body, so equals, hashCode, copy and toString ignore it.
 */
package com.galrizo.book.api.response

import java.io.Serializable

data class AdditionNote(
    val content: String?,
    val contentType: String,
    val hasContent: Boolean = true,
    val adoptedStatus: Boolean = false,
    val order: Int,
    val position: Position
) : Serializable {

    /**
     * 用于记录那些新增笔迹/操作老笔迹的新笔迹数据
     */
    var tempNoteWriting: NoteWritingBody? = null

}
