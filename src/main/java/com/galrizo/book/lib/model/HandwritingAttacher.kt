/*
 * Loads handwriting into each question wrapper. For the wrapper at position index, the subjective
 * note at that same position under its stem id goes to initAnswerInfo. The addition JSON at that
 * position, parsed into a NoteWritingResponse, goes to initAdditionInfo. Both pass through
 * RemarkCacheListBuilder, so each call receives zero or one remark cache.
 */
package com.galrizo.book.lib.model

import com.galrizo.book.api.response.NoteWritingBody
import com.galrizo.book.api.response.NoteWritingResponse
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.utils.GsonUtils

internal class HandwritingAttacher(private val questionList: ArrayList<BookQuestionBeadWrapper>) :
    (Map<String, ArrayList<NoteWritingResponse>>, Map<String, ArrayList<String>>) -> Unit {
    override fun invoke(
        stemIdMapSubjective: Map<String, ArrayList<NoteWritingResponse>>,
        stemIdAdditionalMapSubjective: Map<String, ArrayList<String>>
    ) {
        // The wrapper's position in questionList, not a per-stem counter, picks the note: the
        // third question (index 2) whose stem holds two notes gets an empty list.
        questionList.forEachIndexed { index, bookQuestionBeadWrapper ->
            val stemId = bookQuestionBeadWrapper.questionBean?.stemId ?: ""
            // If the whole map is empty, initAnswerInfo is skipped for every wrapper, whereas a
            // stem id merely missing from it still gets an empty list.
            if (stemIdMapSubjective.isNotEmpty()) {
                val subjective = stemIdMapSubjective[stemId] ?: arrayListOf()
                val currentNote: ArrayList<NoteWritingResponse> = arrayListOf()
                if (subjective.size > index) {
                    currentNote.add(subjective[index])
                }
                val currentCache = RemarkCacheListBuilder(currentNote)
                bookQuestionBeadWrapper.initAnswerInfo(currentCache)
            }
            if (stemIdAdditionalMapSubjective.isNotEmpty()) {
                val additional = stemIdAdditionalMapSubjective[stemId] ?: arrayListOf()
                val currentNote: ArrayList<NoteWritingResponse> = arrayListOf()
                if (additional.size > index) {
                    val noteWritingBody =
                        GsonUtils.toBean(additional[index], NoteWritingBody::class.java)
                    val noteWritingResponse = NoteWritingResponse().apply {
                        content = noteWritingBody?.content ?: ""
                        imageContent = noteWritingBody?.imageContent ?: ""
                        auxContent = noteWritingBody?.auxContent ?: ""
                    }
                    currentNote.add(noteWritingResponse)
                }
                val currentCache = RemarkCacheListBuilder(currentNote)
                bookQuestionBeadWrapper.initAdditionInfo(currentCache)
            }
        }
    }
}
