/*
 * Implements the list fetch by passing receivedId, together with appToken and authorization from
 * Assignment.userInfo, to StudyMaterialController through coroutinesAssignmentRetrofit.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.StudyMaterialController
import com.galrizo.api.response.StudyMaterialItem
import com.galrizo.assignment.Assignment

class StudyMaterialQuestionNetSourceImpl : StudyMaterialQuestionNetSource {

    override suspend fun suspendSyncStudyMaterialList(
        receivedId: String
    ): List<StudyMaterialItem> = with(Assignment.userInfo) {
        // No result transformer is applied, so failures reach the caller as exceptions thrown by
        // the suspend call.
        Assignment.coroutinesAssignmentRetrofit.createService(StudyMaterialController::class.java)
            .suspendSyncStudyMaterialList(
                appToken,
                authorization,
                receivedId,
                version = "1.0"
            )
    }
}
