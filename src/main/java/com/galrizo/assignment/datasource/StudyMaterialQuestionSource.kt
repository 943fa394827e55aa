/*
 * Loads study materials by received id, either as a suspend call or as an Observable.
 */
package com.galrizo.assignment.datasource

import com.galrizo.assignment.database.entity.StudyMaterialBean
import io.reactivex.Observable

interface StudyMaterialQuestionSource {
    suspend fun suspendSyncStudyMaterialList(receivedId: String): List<StudyMaterialBean>
    fun syncStudyMaterialList(receivedId: String): Observable<List<StudyMaterialBean>>
}
