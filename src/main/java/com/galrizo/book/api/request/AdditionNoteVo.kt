/*
 * Groups AddtionNote entries with business, question and stem IDs, and every field starts empty.
 */
package com.galrizo.book.api.request

import com.galrizo.book.api.response.AddtionNote

class AdditionNoteVo {
    var additionNotes = mutableListOf<AddtionNote>()
    var businessId: String = ""
    var questionId: String = ""
    var stemId: String = ""
}
