package com.galrizo.assignment.datasource

/**
 * Deletes study material of the given type and returns the source's success flag.
 */
suspend fun AssignmentDetailRepository.materialsDeleteJob(
    receivedId: String,
    remarkType: Int
): Boolean {
    return studyMaterialSource.deleteStudyMaterial(receivedId, remarkType)
}
