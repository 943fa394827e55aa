/*
 * Submits revised notes for one received assignment. Four loads run in parallel: remarks with
 * their uploaded content, study-material additions, the assignment remark and behaviour-log data.
 * Their results are merged into one AssignmentAdditionAndLog and sent to additionRemarkDataSource.
 * Only after a successful submit are material remarks and materials deleted and the local collect
 * data for receivedId removed.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.behaviorlog.vo.AssignmentAdditionAndLog
import com.galrizo.api.response.AssignmentClassify
import com.galrizo.api.response.ContentRegion
import com.galrizo.assignment.Assignment
import com.galrizo.assignment.database.entity.RemarkSourceBean
import com.galrizo.assignment.databuriedpoint.BehaviorLogConfig
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun AssignmentDetailRepository.submitRevisedNotes(receivedId: String,questionList:List<RevisedNotesAdapterData>,classify:Int,port: Int): Boolean = coroutineScope {

    // The same remark type 1 is used for the remark query, for every job and for the behaviour
    // log.
    val remarkType = 1
    val remarkListJob = async {
        val remarkList = remarkDataSource.suspendQueryRemark(
            receivedId, listOf(remarkType), listOf(
                ContentRegion.STEM_REGION, ContentRegion.ANSWER_REGION
            )
        )
        val remarkMap = remarkDataSource.suspendSubmitRemarkAndImage(receivedId, remarkList)
        // Each remark takes its upload result from the map, keyed by getMainId of stem id, type,
        // index and region. A remark with no entry gets null.
        remarkList.forEach { it.uploadContent = remarkMap[RemarkSourceBean.getMainId(it.stemId, it.remarkType, it.index, it.region)] }
        remarkList
    }
    val studyMaterialAdditionJob = async {
        studyMaterialSource.createStudyMaterialAndUploadFile(receivedId, remarkType)
    }
    val assignmentRemarkJob = async {
        assignmentRemarkJob(receivedId, remarkType)
    }
    val collectListJob = async {
        collectListJob(receivedId)
    }
    // All four async jobs start before any await, so they run at the same time. A failure in any
    // one cancels the scope and is rethrown here.
    val remarkList = remarkListJob.await()
    val assignmentRemark = assignmentRemarkJob.await()
    val materialsAdditions = studyMaterialAdditionJob.await()
    val behaviorLogAssist = collectListJob.await()
    val additionAndLog =
        AssignmentAdditionAndLog.anAssignmentAdditionAndLog().withAssignmentAddition(
            AnswerFactory.createAssignmentAddition(
                assignmentRemark, remarkList, questionList, materialsAdditions
            )
        )
    val assignmentType = AssignmentClassify.getAssignmentTypeByCode(classify)

    val assignmentBehaviorLog = additionAndLog.withAssignmentBehaviorLog(
        CollectRepository.createBehaviorLog(
            receivedId,
            remarkType,
            behaviorLogAssist,
            BehaviorLogConfig.createBehaviorLogHeader(assignmentType, port, Assignment.userInfo.loginUserId)
        )
    ).build()

    val submitAdditionSuccess = additionRemarkDataSource.submitAdditions(
        receivedId,
        assignmentBehaviorLog
    )

    // A failed submit returns false before any deletion, so the local data is kept.
    if (!submitAdditionSuccess) {
        return@coroutineScope false
    }
    // Material cleanup runs only after a successful submit.
    val materialsRemarkDeleteJob = async {
        materialsRemarkDeleteJob(receivedId, remarkType)
    }

    val materialsDeleteJob = async {
        materialsDeleteJob(receivedId, remarkType)
    }
    // Both deletions are always awaited, no short-circuit
    val materialsDeleteSuccess =
        materialsRemarkDeleteJob.await() and materialsDeleteJob.await()

    logger.info("提交笔记:materialsDeleteSuccess $materialsDeleteSuccess")


    if (!submitAdditionSuccess) {
        return@coroutineScope false
    }
    // The function returns the result of this delete. The outcome of the material deletions is
    // only logged.
    collectLocalSource.delete(receivedId)
}
