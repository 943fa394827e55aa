/*
 * Immutable pairing of a stem ID, an optional question type and an AdditionNote list.
 */
package com.galrizo.book.api.request

import com.galrizo.book.api.response.AdditionNote

data class BookAdditionNoteBean(
    val stemId: String,
    val questionType: String?,
    val additionNotes: List<AdditionNote>
)
