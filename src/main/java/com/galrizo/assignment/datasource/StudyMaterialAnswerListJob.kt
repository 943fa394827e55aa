/*
 * Calls the study material source's create-and-upload step for the received id and returns its
 * result.
 */
package com.galrizo.assignment.datasource

/**
 * 刷题本上传
 */
class StudyMaterialAnswerListJob(
    private val context: SubmitAnswerContext
) {

    suspend operator fun invoke() = with(context) {
        repository.studyMaterialSource.createStudyMaterialAndUploadFile(receivedId)
    }

}
