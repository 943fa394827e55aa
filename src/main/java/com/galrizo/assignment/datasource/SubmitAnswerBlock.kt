/*
 * Submits a student's assignment by gathering question answers, study-material answers, stored
 * remark records and collected items, then combining them with a behavior log into one payload
 * sent through answerDataSource. Four cleanup deletions run concurrently only after a successful
 * submit. The function returns true only when the submit and all four deletions succeed.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.behaviorlog.vo.AssignmentAnswerAndLog
import com.galrizo.api.response.AssignmentClassify
import com.galrizo.api.response.ContentRegion
import com.galrizo.assignment.Assignment
import com.galrizo.assignment.databuriedpoint.BehaviorLogConfig
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun AssignmentDetailRepository.submitAnswerBlock(
    receivedId: String,
    questionList: List<AbsQuestion>,
    classify: Int,
    port: Int
): Boolean = coroutineScope {
    // The same context object is passed to every job launched below.
    val context = SubmitAnswerContext(this@submitAnswerBlock, questionList, receivedId)
    // The question and material jobs start at once and are awaited only when the answer is built,
    // so they overlap with the remark read and the collect job.
    val questionJob =
        async { QuestionAnswerListJob(context)() } // 学生答案
    val materialJob = async { StudyMaterialAnswerListJob(context)() } // 材料答案
    // The same remark type 2 selects the records read here and the records deleted after submit.
    val remarkType = 2
    // 获取学区提交或保存的记录 -------获取面板相关数据
    val assignmentRemark =
        assignmentRemarkDataSource.createSubmitAssignmentAnswerData(
            receivedId,
            listOf(remarkType),
            listOf(ContentRegion.STEM_REGION, ContentRegion.STUDY_MATERIAL_WRITING_PAD)
        )
    // 收藏
    val collectItemList = async { CollectListJob(context)() }.await()

    val submitAssignmentAnswer = AnswerFactory.createAssignmentAnswer(
        questionJob.await(),
        assignmentRemark, materialJob.await()
    )

    val assignmentAnswerAndBean = AssignmentAnswerAndLog.anAssignmentAnswerAndLog()
        .withAssignmentAnswer(submitAssignmentAnswer)
        .withAssignmentBehaviorLog(
            CollectRepository.createBehaviorLog(
                receivedId, 0, collectItemList,
                BehaviorLogConfig.createBehaviorLogHeader(
                    AssignmentClassify.getAssignmentTypeByCode(
                        classify
                    ), port, Assignment.userInfo.loginUserId
                )
            )
        ).build()

    val submitSuccess = answerDataSource.submit(receivedId, assignmentAnswerAndBean)
    logger.info("提交作业:" + if (submitSuccess) "成功" else "失败")
    // When submit fails, the function returns false at once and none of the deletion jobs are
    // started.
    if (!submitSuccess) return@coroutineScope false
    // Deletions start only after submit returns successfully.
    val deleteRemarkJob =
        async { DeleteRemarkListJob(context, remarkType)() }

    val deleteAssignmentRemark =
        async { AssignmentRemarkDeleteJob(context, remarkType)() }

    val deleteMaterials =
        async { MaterialsDeleteJob(context, remarkType)() }
    // . 删除资料上的收藏  -----------删除资料上的收藏
    val deleteCollect = async { CollectDeleteJob(context)() }

    // The awaits happen in this nested order and stop at the first false. For example, a false
    // from deleteAssignmentRemark gives false without awaiting collect or materials, but
    // coroutineScope still waits for those jobs before it returns.
    val deleteSuccess = if (deleteRemarkJob.await()) {
        if (deleteAssignmentRemark.await()) {
            if (deleteCollect.await()) {
                if (deleteMaterials.await()) true else false
            } else false
        } else false
    } else false
    logger.info("提交作业:deleteSuccess" + deleteSuccess)
    deleteSuccess
}
