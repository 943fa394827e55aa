/*
 * Groups notes under the stem ids whose id lists contain each note's id, once for the subjective
 * lists and once for the stem lists, and returns both grouped maps as a pair.
 */
package com.galrizo.book.lib.model

import com.galrizo.book.api.response.NoteWritingResponse

internal object NoteGrouper :
    (List<NoteWritingResponse>, Map<String, ArrayList<String>>, Map<String, ArrayList<String>>) -> Pair<Map<String, ArrayList<NoteWritingResponse>>, Map<String, ArrayList<NoteWritingResponse>>> {
    override fun invoke(notes: List<NoteWritingResponse>, subjective: Map<String, ArrayList<String>>, stem: Map<String, ArrayList<String>>): Pair<Map<String, ArrayList<NoteWritingResponse>>, Map<String, ArrayList<NoteWritingResponse>>> {
        val stemIdMapSubjective = mutableMapOf<String, ArrayList<NoteWritingResponse>>()
        val stemIdMapStem = mutableMapOf<String, ArrayList<NoteWritingResponse>>()
        // Notes keep their input order within each group; a note listed under several stem ids
        // lands in each, an id repeated in one list adds the note again, and stem ids matching no
        // note are absent.
        notes.forEach { noteResponse ->
            subjective.forEach { subEntry ->
                subEntry.value.forEach {
                    if (it == noteResponse.id) {
                        val subjectiveNotes = stemIdMapSubjective[subEntry.key] ?: arrayListOf()
                        subjectiveNotes.add(noteResponse)
                        stemIdMapSubjective[subEntry.key] = subjectiveNotes
                    }
                }
            }
            stem.forEach { stemEntry ->
                stemEntry.value.forEach {
                    if (it == noteResponse.id) {
                        val stemNotes = stemIdMapStem[stemEntry.key] ?: arrayListOf()
                        stemNotes.add(noteResponse)
                        stemIdMapStem[stemEntry.key] = stemNotes
                    }
                }
            }
        }
        return stemIdMapSubjective to stemIdMapStem
    }
}
