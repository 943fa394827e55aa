/*
 * Marks each reviewer entry as shared or not from its first review, links every entry to the first
 * question of the emitted list, then emits the same mutated list once.
 */
package com.galrizo.assignment.assignment

import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.datasource.bean.ReviewsPeopleText
import io.reactivex.Observable
import io.reactivex.functions.Function

class QuestionPeopleMapper constructor(private val peoPleTextList:List<ReviewsPeopleText>): Function<List<AssignmentQuestionBean>, Observable<List<ReviewsPeopleText>>> {
    override fun apply(questionList: List<AssignmentQuestionBean>): Observable<List<ReviewsPeopleText>> {
        peoPleTextList.apply {
            forEach {
                it.isShared = if (it.reviewsList.isNullOrEmpty()) false else it.reviewsList.first().isShared
                // Throws on an empty question list when any entry exists.
                it.questionBean = questionList[0]
            }
        }
        return Observable.just(peoPleTextList)
    }
}
