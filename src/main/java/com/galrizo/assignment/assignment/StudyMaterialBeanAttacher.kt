/*
 * Sets the same study material list on every ReviewsPeopleText from the constructor, sets each
 * one's shared flag, and emits that same list as one Observable item.
 */
package com.galrizo.assignment.assignment

import com.galrizo.assignment.database.entity.StudyMaterialBean
import com.galrizo.assignment.datasource.bean.ReviewsPeopleText

import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Attaches the study material to every student and takes the shared flag from the first review.
 */
internal class StudyMaterialBeanAttacher(
    private val peopleTextList: List<ReviewsPeopleText>
) : Function<List<StudyMaterialBean>, Observable<List<ReviewsPeopleText>>> {
    override fun apply(studyMaterial: List<StudyMaterialBean>): Observable<List<ReviewsPeopleText>> {
        for (people in peopleTextList) {
            // Shared is true only when the review list is non-null, non-empty and its first review
            // is shared.
            people.isShared = people.studyMaterialRvList?.isNotEmpty() == true &&
                    people.studyMaterialRvList.first().isShared
            people.studyMaterialBean = studyMaterial
        }
        return Observable.just(peopleTextList)
    }
}
