/*
 * Declares a single suspend call that fetches the study material list for a receivedId.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.response.StudyMaterialItem

interface StudyMaterialQuestionNetSource {

    suspend fun suspendSyncStudyMaterialList(receivedId: String): List<StudyMaterialItem>

}
