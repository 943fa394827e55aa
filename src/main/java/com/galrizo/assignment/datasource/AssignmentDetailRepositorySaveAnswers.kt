/*
 * Saves all parts of an assignment's answers concurrently and reports whether every part
 * succeeded. It reads answer, question, material-answer and draft data from AssignmentDetailsData
 * and derives the received id, self-created flag and answer state from pageBean. It then starts
 * five saves inside coroutineScope and joins their Boolean results with &&.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.response.AssignmentSource
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.assignment.AssignmentDetailProxyViewModel
import com.galrizo.assignment.cache.AssignmentDetailsData
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun AssignmentDetailRepository.suspendSaveAnswers(
        assignmentDetailsData: AssignmentDetailsData,
        pageBean: ReceiveAssignmentDTO?,
        limitTime: Long?
): Boolean {
    logger.info("saveAnswerObservable -->")
    val answerData = assignmentDetailsData.answerData //答案数据
    val questionData = assignmentDetailsData.questionData //题目面包屑
    val materialAnswerData =
        assignmentDetailsData.materialAnswerData //资料答案
    val draftPaperDataMap =
        assignmentDetailsData.draftPaperDataMap //草稿数据
    // pageBean must be non-null here, because a null throws NullPointerException before any save
    // starts; the smart cast then lets later lines use it without !!.
    val receivedId = pageBean!!.receivedId.toString()
    val isSelfCreatedAssignment = pageBean.source == AssignmentSource.SELF_CREATED
    // submit state code 1 or 2 -> 1, otherwise 2
    val stuAnswerState = if (
            1 == pageBean.submitState.code
            ||
            2 == pageBean.submitState.code
    ) 1 else 2

    // coroutineScope returns only after all five children finish, so a false from an early await
    // does not stop the later saves; an exception in any child cancels the rest and is rethrown.
    return coroutineScope {

        val answerSourceJob = async {
            answerSourceJob(
                    isSelfCreatedAssignment,
                    receivedId,
                    stuAnswerState,
                    answerData,
                    questionData
            )
        }

        val assignmentRemarkJob = async {
            assignmentRemarkJob(
                    isSelfCreatedAssignment,
                    receivedId,
                    stuAnswerState,
                    questionData
            )
        }

        val studyMaterialJob = async {
            // Hands the async block's own CoroutineScope to the material save.
            saveStudyMaterialObservable(
                    this,
                    receivedId,
                    stuAnswerState,
                    materialAnswerData
            )
        }
        val timeLimitJob = async { saveTimeLimitObservable(pageBean, limitTime) }
        val draftPaperDataJob = async {
            // Converts the draft map, together with receivedId, into the list form that the draft
            // save takes.
            draftPaperDataSave(AssignmentDetailProxyViewModel.convertDraftMap2List(receivedId, draftPaperDataMap))
        }

        answerSourceJob.await() && assignmentRemarkJob.await() && studyMaterialJob.await() && timeLimitJob.await() && draftPaperDataJob.await()
    }
}
