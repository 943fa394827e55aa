/*
 * Combines per-question AdditionNoteVo groups with a separate AddtionNote list; both lists start
 * empty.
 */
package com.galrizo.book.api.request

import com.galrizo.book.api.response.AddtionNote

class PracticeAddtionListVo {
    var questionAdditionList = mutableListOf<AdditionNoteVo>()
    var additionStemNotes = mutableListOf<AddtionNote>()
}
