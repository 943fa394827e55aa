/*
 * Rx mapping step that pairs the question list given at construction with each emitted list of
 * target note wrappers, questions first, without changing either list.
 */
package com.galrizo.assignment.assignment

import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.datasource.bean.TargetNoteItemWrapper
import io.reactivex.functions.Function

class QuestionCommentPairMapper constructor(private val questionList: List<AssignmentQuestionBean>): Function<List<TargetNoteItemWrapper>, Pair<List<AssignmentQuestionBean>, List<TargetNoteItemWrapper>>> {
    override fun apply(it: List<TargetNoteItemWrapper>): Pair<List<AssignmentQuestionBean>, List<TargetNoteItemWrapper>> {
        return Pair(questionList, it
        )
    }
}
