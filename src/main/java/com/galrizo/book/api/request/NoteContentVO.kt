/*
 * One note entry; contentType defaults to HANDWRITING and hasContent defaults to true.
 */
package com.galrizo.book.api.request

data class NoteContentVO(
    val content: String,
    val contentType: String = "HANDWRITING",
    val hasContent: Boolean = true
)
