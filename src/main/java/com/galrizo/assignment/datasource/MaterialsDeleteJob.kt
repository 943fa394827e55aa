/*
 * Deletes study material of one remark type for the received id, either through a context-bound
 * job or through a repository extension that takes the id directly.
 */
package com.galrizo.assignment.datasource

/**
 * 删除练材
 */
class MaterialsDeleteJob(
    private val context: SubmitAnswerContext,
    @RemarkType
    private val remarkType: Int
) {
    suspend operator fun invoke() = with(context) {
        repository.studyMaterialSource.deleteStudyMaterial(receivedId, remarkType)
    }
}

suspend fun AssignmentDetailRepository.materialsDeleteJob(
    receivedId: String,
    remarkType: Int
): Boolean {
    return studyMaterialSource.deleteStudyMaterial(receivedId, remarkType)
}
