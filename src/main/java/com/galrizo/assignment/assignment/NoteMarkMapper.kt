/*
 * Attaches handwriting records to the notes of a study-material mark response by matching each
 * note's key against the handwriting ids, then returns the same response object it was built with.
 */
package com.galrizo.assignment.assignment

import com.galrizo.api.response.HandwritingResponse
import com.galrizo.api.response.StudyMaterialMarkResponse
import io.reactivex.functions.Function

class NoteMarkMapper constructor(private val studyMaterialResponse: StudyMaterialMarkResponse): Function<List<HandwritingResponse>, StudyMaterialMarkResponse> {
    override fun apply(handwritingResponse: List<HandwritingResponse>): StudyMaterialMarkResponse {
        // Keyed by handwriting id; if two records share an id, the later one wins.
        val notesMap = LinkedHashMap<String, HandwritingResponse>()
        handwritingResponse.forEach { response ->
            notesMap[response.id!!] = response
        }
        // Each note whose key has no match gets null.
        studyMaterialResponse.markNotes?.forEach {
            it.notes = notesMap[it.content]
        }
        studyMaterialResponse.receiverNotes?.forEach {
            it.notes = notesMap[it.content]
        }
        studyMaterialResponse.review?.forEach {
            it.notes = notesMap[it.content]
        }
        studyMaterialResponse.answers?.forEach {
            it.notes = notesMap[it.answer]
        }
        studyMaterialResponse.additionNotes?.forEach {
            it.notes = notesMap[it.content]
        }

        return studyMaterialResponse
    }
}
