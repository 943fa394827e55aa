/*
 * Turns cached answer data (and, for non-answer-card work, question data) into answer records and
 * brush remarks for one receiveId and remarkType, then persists them. AnswerFactory picks the
 * conversion by isAnswerCard and also returns the question stem set that both remark saves
 * receive. Remarks from every answer record are split by region into a stem list and an answer
 * list. Three saves are started concurrently in the given scope and awaited in a fixed order, so
 * the function returns true only when all three succeed.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.response.ContentRegion
import com.galrizo.assignment.cache.AssignmentAnswerBeanWrapper
import com.galrizo.assignment.cache.AssignmentQuestionBeadWrapper
import com.galrizo.assignment.database.entity.RemarkSourceBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * 保存题目画笔数据
 */

internal suspend fun AssignmentDetailRepository.saveQuestionAnswerObservable(
    scope: CoroutineScope,
    isAnswerCard: Boolean,
    receiveId: String,
    remarkType: Int,
    answerData: Collection<AssignmentAnswerBeanWrapper>,
    questionData: Collection<AssignmentQuestionBeadWrapper>
): Boolean {
    //生成答案集合
    val (questionStemSet, answerSourceList) = if (isAnswerCard) {
        AnswerFactory.createLocalByAssignmentAnswerCache(
            receiveId,
            remarkType,
            answerData
        )
    } else {
        AnswerFactory.createLocalByAnswerCache(receiveId, remarkType, questionData, answerData)
    }

    val stemRemarkList = ArrayList<RemarkSourceBean>()
    val answerRemarkList = ArrayList<RemarkSourceBean>()
    // A remark goes to the stem list only if its region equals STEM_REGION; any other region
    // value, not just ANSWER_REGION, lands in the answer list and is saved under ANSWER_REGION.
    answerSourceList.forEach {
        it.remarkSourceList.forEach { remark ->
            if (remark.region == ContentRegion.STEM_REGION.value) {
                stemRemarkList.add(remark)
            } else {
                answerRemarkList.add(remark)
            }
        }
    }
    logger.info("saveAnswerList:$answerSourceList")
    logger.info("stemRemarkList:$stemRemarkList")
    logger.info("answerRemarkList:$answerRemarkList")
    val saveAnswer = scope.async {
        answerDataSource.saveAnswers(answerSourceList)
    }
    val saveStemRemark = scope.async {
        remarkDataSource.saveRemarks(
            receiveId, ContentRegion.STEM_REGION.value, remarkType,
            questionStemSet, stemRemarkList
        )
    }
    val saveContentRemark = scope.async {
        remarkDataSource.saveRemarks(
            receiveId, ContentRegion.ANSWER_REGION.value, remarkType,
            questionStemSet, answerRemarkList
        )
    }
    // Returning false on the first failed await does not cancel the remaining async jobs, which
    // keep running in the caller's scope.
    if (!saveAnswer.await())
        return false
    else if (!saveStemRemark.await())
        return false
    return saveContentRemark.await()
}
