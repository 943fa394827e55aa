/*
 * Turns the handwriting notes fetched for one question into the list the review screen shows. The
 * notes are split into stem and additional groups, and stem notes become answer wrappers that are
 * converted against the question bean. Additional notes are attached to stems afterwards. This
 * runs inside BuildDataTask's stream, before the switch to the ui scheduler.
 */
package com.galrizo.book.lib.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galrizo.book.api.response.NoteWritingResponse
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import io.reactivex.functions.Function

internal class BookRemarkReviewHandwritingMapper(val outer: BuildDataTask,
            val stemIdMapSubjective: Map<String, ArrayList<String>>,
            val stemIdMapStem: Map<String, ArrayList<String>>,
            val stemIdMapObjective: Map<String, String>,
            val stemIdAdditionMapSubjective: Map<String, ArrayList<String>>,
            val stemIdAdditionMapStem: Map<String, ArrayList<String>>)
        : Function<List<NoteWritingResponse>, ArrayList<MultiItemEntity>> {
    override fun apply(notes: List<NoteWritingResponse>): ArrayList<MultiItemEntity> {
        val pairNotes = NoteGrouper(
                notes,
                stemIdMapSubjective,
                stemIdMapStem
        )
        // NoteGrouper is built from the notes and the two key maps and then destructured. Its
        // first part feeds answer building and its second feeds the stem handwriting step.
        val (stemNotes, additionalNotes) = pairNotes

        val dataList: ArrayList<BookAnswerBeanWrapper> = outer.createAnswerData(
                stemIdMapObjective,
                stemNotes,
                stemIdAdditionMapSubjective
        )

        val danReviewData = outer.viewModel
                .convertReviewData(dataList, outer.bean)

        //填满初始Multi
        StemQuestionBeanSetter(outer.questionList, danReviewData)

        //填满旧题写字
        outer.fillStemHandwriting(additionalNotes, stemIdAdditionMapStem)

        // The list that was filled into the question beans is the one returned, so AnswerMapStorer
        // stores and displays that same list.
        return danReviewData
    }
}
