/*
 * Merges the notes attached to one answer-review item into a list of rows for the answer region.
 * Student, addition, mark and review notes are first filtered to those whose position region
 * equals the answer-region value. They are then laid into rows: student and addition notes by
 * their order in the filtered list, mark and review notes by their stored position index. A review
 * note whose index is -1 is kept aside and appended as the last row.
 */
package com.galrizo.assignment.assignmentreview

import com.galrizo.api.response.ContentRegion
import com.galrizo.api.response.ReviewsAnswer
import com.galrizo.api.response.ReviewsNotes
import com.galrizo.assignment.datasource.bean.ReviewsAnsweWrapper
import com.galrizo.assignment.datasource.bean.ReviewsAnswerNoteBean

interface AssignmentRvAnswerAdapterImpl {


    /**
     * Rows are filled in a fixed order, so a later pass sets its field on a row that an earlier
     * pass created. An index at or beyond the current size appends a new row instead; for example,
     * with two rows a mark note at index 5 becomes row 2.
     */
    fun getAllNoteFromAnswerWrapper(item: ReviewsAnsweWrapper):MutableList<ReviewsAnswerNoteBean> {

        //获取当前ReviewsAnsweWrapper的学生笔记和 老师笔记  过滤出属于答案区域的笔记
        val studentNoteList = mutableListOf<ReviewsAnswer>()
        // A note with a null position or region is dropped, since null does not equal the region
        // value.
        item.studentNote?.forEach {
            if (it.positon?.region.equals(ContentRegion.ANSWER_REGION.value, ignoreCase = false)){
                studentNoteList.add(it)
            }
        }


        val markNoteList = mutableListOf<ReviewsNotes>()
        item.markNotes?.forEach {
            if (it.positon?.region.equals(ContentRegion.ANSWER_REGION.value, ignoreCase = false)) markNoteList.add(it)

        }


        val reviewsNoteList = mutableListOf<ReviewsNotes>()
        item.reviewsNotes?.forEach {
            if (it.positon?.region.equals(ContentRegion.ANSWER_REGION.value, ignoreCase = false)) reviewsNoteList.add(it)

        }


        //获取  可能添加的新加笔记
        val additionNoteList= mutableListOf<ReviewsNotes>()
        item.additionNotes?.forEach{
            if(it.positon?.region.equals(ContentRegion.ANSWER_REGION.value, ignoreCase = false)) additionNoteList.add(it)
        }

        //融合笔记  按照index索引添加
        val list = mutableListOf<ReviewsAnswerNoteBean>()
        // Holds the review note whose index is -1; if several exist, the last one wins.
        var reviewsNote: ReviewsAnswerNoteBean? = null

        //融合学生笔记
        studentNoteList.forEachIndexed { index, reviewsAnswer ->
            if (!reviewsAnswer.positon?.region.equals(ContentRegion.STEM_REGION.value, ignoreCase = false)){
                if (index + 1 > list.size){
                    list.add(ReviewsAnswerNoteBean(studentNote = reviewsAnswer))
                }else {
                    list[index].studentNote = reviewsAnswer
                }

            }

        }

        //添加 可能新加的笔记
        additionNoteList.forEachIndexed { index, reviewsAnswer ->
            if (!reviewsAnswer.positon?.region.equals(ContentRegion.STEM_REGION.value, ignoreCase = false)) {
                if (index + 1 > list.size) {
                    list.add(ReviewsAnswerNoteBean(additionNote = reviewsAnswer))
                } else {
                    list[index].setAdditionNote(reviewsAnswer)
                }
            }
        }

        //融合老师笔记 按照index 索引添加
        markNoteList.forEachIndexed{index, reviewsAnswer ->
            if (!reviewsAnswer.positon?.region.equals(ContentRegion.STEM_REGION.value, ignoreCase = false)) {
                // Each answer-region mark note must carry a non-null position index, or this
                // throws.
                val index = reviewsAnswer.positon!!.index!!
                if ( index + 1 > list.size){
                    list.add(ReviewsAnswerNoteBean(markNote = reviewsAnswer))
                }else{
                    list[index].markNote = reviewsAnswer
                }
            }
        }

        //最后存储全局的老师点评笔记
        reviewsNoteList.forEachIndexed { _, reviewsAnswer ->
            if (!reviewsAnswer.positon?.region.equals(ContentRegion.STEM_REGION.value, ignoreCase = false)) {
                val index = reviewsAnswer.positon!!.index
               // A null index appends a new row, while -1 marks the whole-answer review.
               if (index == null || index != -1){
                   if (index == null || index + 1 > list.size){
                       list.add(ReviewsAnswerNoteBean(reviewsNote = reviewsAnswer))
                   }else {
                       list[index].reviewsNote = reviewsAnswer
                   }
               }else{
                   reviewsNote = ReviewsAnswerNoteBean(reviewsNote = reviewsAnswer)
               }
            }
        }

        reviewsNote?.let {
            list.add(it)
        }

        return list
    }
}
