/*
 * Builds study-material records and a writing-pad remark from the optional material feedback via
 * AnswerFactory, then saves the materials and the remark concurrently in the given scope,
 * returning true only if both saves succeed.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.response.ContentRegion
import com.galrizo.assignment.materials.MaterialsFeedbackEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * 保存辅助功能区
 */

internal suspend fun AssignmentDetailRepository.saveStudyMaterialObservable(
    scope: CoroutineScope,
    receiveId: String,
    remarkType: Int,
    materialAnswerData: MaterialsFeedbackEntity?
): Boolean {
    val (materialRemark, materialList) = AnswerFactory.createLocalByStudyMaterialAnswer(
        receiveId,
        remarkType,
        materialAnswerData
    )
    logger.info("saveStudyMaterial:$materialList")
    logger.info("saveAssignmentRemark:$materialRemark")
    val saveStudyMaterialObservable = scope.async {
        studyMaterialSource.saveStudyMaterial(
            materialList, receiveId, remarkType
        )
    }
    val saveRemark = scope.async {
        assignmentRemarkDataSource.saveList(
            receiveId,
            remarkType,
            ContentRegion.STUDY_MATERIAL_WRITING_PAD,
            materialRemark
        )
    }
    // The remark result is awaited only after a successful material save; on failure this returns
    // false while the remark job keeps running in the scope.
    return if (!saveStudyMaterialObservable.await())
        false
    else saveRemark.await()
}
