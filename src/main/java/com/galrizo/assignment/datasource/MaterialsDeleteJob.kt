package com.galrizo.assignment.datasource

/**
 * 删除练材
 */
class MaterialsDeleteJob(
    private val context: SubmitAnswerContext,
    @RemarkType
    private val remarkType: Int
) {
    /**
     * Suspends, so call from a coroutine; deletes only this remarkType's materials.
     */
    suspend operator fun invoke() = with(context) {
        repository.studyMaterialSource.deleteStudyMaterial(receivedId, remarkType)
    }
}
