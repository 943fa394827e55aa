/*
 * Turns a flat list of study-material review responses into one ReviewsPeopleText per student. It
 * then collects the content of every review note. If there is any, it syncs that content through
 * the model's remark data source on the io scheduler and passes the students to
 * StudyMaterialReviewsMatcher. Empty input, or input with no note content, emits the grouped list
 * directly and makes no network call.
 */
package com.galrizo.assignment.assignment

import com.galrizo.api.response.StudyMaterialRvResponse
import com.galrizo.assignment.cache.CommentReviewsType
import com.galrizo.assignment.datasource.bean.ReviewsPeopleText

import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Groups the study material reviews by student and syncs the remarks of their review notes.
 */
internal class StudyMaterialPeopleGrouper(
    private val model: AssignmentReviewsViewModel
) : Function<List<StudyMaterialRvResponse>, Observable<List<ReviewsPeopleText>>> {
    override fun apply(list: List<StudyMaterialRvResponse>): Observable<List<ReviewsPeopleText>> {
        val studentList = mutableListOf<ReviewsPeopleText>()
        if (list.isEmpty()) return Observable.just(studentList)
        for (studyMaterialRv in list) {
            var flag = false
            for (student in studentList) {
                // Responses whose studentId is zero or less never merge, so two responses with id
                // 0 become two separate students.
                if (student.studentId > 0 && student.studentId == studyMaterialRv.studentId) {
                    student.studyMaterialRvList.add(studyMaterialRv)
                    flag = true
                }
            }
            if (!flag) {
                val rawStudent =
                    ReviewsPeopleText(CommentReviewsType.REVIEWS)
                rawStudent.studyMaterialRvList.add(studyMaterialRv)
                rawStudent.studentId = studyMaterialRv.studentId
                studentList.add(rawStudent)
            }
        }

        // Contents are gathered in student order, and duplicates are kept.
        val allIds = mutableListOf<String>()


        studentList.forEach { reviewsPeopleText ->
            reviewsPeopleText.reviewsList.forEach {
                it.reviewNotes.forEach {
                    allIds.add(it.content)
                }
            }
        }

        if (allIds.isEmpty()) {
            return Observable.just(studentList)
        }

        return model.remartDataNetSource.syncRemarkList(allIds)
            .subscribeOn(model.mSchedulerProvider.io())
            .flatMap(StudyMaterialReviewsMatcher(model, studentList))
    }
}
