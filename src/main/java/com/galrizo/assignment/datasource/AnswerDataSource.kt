/*
 * Declares the contract for syncing, querying, creating, saving and submitting the answers and
 * remarks of a received assignment, mixing suspend functions with RxJava Observable methods. The
 * companion merges answers with their remarks. Remarks from the given list and those already
 * attached to answers are grouped by a stem-and-region key. Answers are deduplicated by a
 * composite key, and attachment rows sharing a key are folded into one answer. Each merged answer
 * then receives the remarks whose key matches its own stem and region.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.behaviorlog.vo.AssignmentAnswerAndLog
import com.galrizo.api.response.ContentRegion
import com.galrizo.api.response.ImageItem
import com.galrizo.api.response.StudentReviewsResponse
import com.galrizo.assignment.database.entity.AnswerSourceBean
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.database.entity.AssignmentRemarkBean
import com.galrizo.assignment.database.entity.RemarkSourceBean
import com.galrizo.assignment.datasource.bean.QuestionStemSubBean
import com.google.gson.Gson
import io.reactivex.Observable

interface AnswerDataSource {

    suspend fun suspendSyncAnswerList(receivedId: String, questionIdList: Collection<String>): Boolean

    suspend fun syncAnswerDataList(receivedId: String, questionIdList: Collection<String>, regionList: Collection<ContentRegion>): List<AnswerSourceBean>

    suspend fun queryAnswerList(receivedId: String, remarkType: Int): List<AnswerSourceBean>

    suspend fun suspendGetOrCreateAnswerRemarkList(receivedId: String, remarkType: Int, assignmentQuestionList: List<AssignmentQuestionBean>): List<AnswerSourceBean>

    suspend fun suspendGetOrSyncAnswerRemarkList(receivedId: String, regionList: Collection<ContentRegion>, questionIdList: List<QuestionStemSubBean>): List<AnswerSourceBean>

    suspend fun suspendQueryAssignmentStemAnswer(receivedId: String): List<AssignmentRemarkBean>

    suspend fun suspendGetOrSyncAssignmentStemAnswer(receivedId: String): List<AssignmentRemarkBean>

    suspend fun syncAssignmentStemAnswer(receivedId: String): Boolean

    suspend fun createAnswerAndUploadRemark(receivedId: String): List<AnswerSourceBean>

    suspend fun submit(receivedId: String, assignmentAnswerAndLog: AssignmentAnswerAndLog): Boolean

    fun createAnswerList(answerDataList: List<AnswerSourceBean>): List<AnswerSourceBean>

    fun saveAnswerList(answerDataList: Collection<AnswerSourceBean>): Observable<Boolean>

    fun saveAnswers(answerDataList: Collection<AnswerSourceBean>): Boolean

    fun syncAssignmentStemAnswerByStudent(publishId: String, studentId: Int): Observable<StudentReviewsResponse>

    companion object {

        /**
         * 组装答案点评信息
         */
        fun assemblyAnswerRemarkData(answerList: Collection<AnswerSourceBean>?, remarkList: Collection<RemarkSourceBean>?): List<AnswerSourceBean> {
            // A null or empty answer list yields an empty list, and any remarks passed in are
            // dropped.
            if (answerList == null || answerList.isEmpty()) {
                return answerList?.toList().orEmpty()
            }
            val mapRemarkData = hashMapOf<String, MutableList<RemarkSourceBean>>()
            // Passed remarks and those already held by answers are pooled without deduplication,
            // so a remark present in both sources appears twice in its group.
            val realRemarkList = arrayListOf<RemarkSourceBean>()
            realRemarkList.addAll(remarkList.orEmpty())
            answerList.forEach {
                realRemarkList.addAll(it.remarkSourceList)
            }
            realRemarkList.forEach {
                // This key uses stem id and region, the same pair rebuilt from an answer's stem id
                // and answerPositonRegion when remarks are matched below.
                val idAnswerRegion = RemarkSourceBean.getRegionMainId(it.stemId, it.region)
                mapRemarkData.getOrPut(idAnswerRegion) { mutableListOf() }.add(it)
            }
            val mapAnswerData = hashMapOf<String, AnswerSourceBean>()
            answerList.forEach {
                // The region is part of this key, so an attachment row and a non-attachment row
                // never collide.
                val receiveId = AnswerSourceBean.getRegionMainId(it.receivedId, it.questionId, it.stemId, it.answerPositonRegion)
                // Attachment answers hold one image as JSON. The first row for a key is kept, and
                // later rows only add their image at their own index. For example, two rows with
                // indexes 0 and 1 become one answer holding both images.
                if (it.answerPositonRegion == ContentRegion.ATTACHMENT_REGION.value) {
                    val attachmentAnswer = Gson().fromJson(it.answer, ImageItem::class.java)
                    if (mapAnswerData[receiveId] != null) {
                        mapAnswerData[receiveId]?.putAttachAnswerMap(it.answerPositonIndex, attachmentAnswer)
                    } else {
                        it.putAttachAnswerMap(it.answerPositonIndex, attachmentAnswer)
                        mapAnswerData[receiveId] = it
                    }
                } else {
                    // A later non-attachment row with the same key replaces the earlier one, so
                    // the last row wins.
                    mapAnswerData[receiveId] = it
                }
            }
            mapAnswerData.values.forEach {
                val likeRegionMainId = RemarkSourceBean.getRegionMainId(it.stemId, it.answerPositonRegion)
                // The remarkType!! assertion throws if a matched remark has no type.
                mapRemarkData[likeRegionMainId]?.forEach { remark ->
                    it.putRemarkSource(remark.remarkType!!, remark.index, remark)
                }
            }
            // The result follows HashMap iteration order, not the input order.
            return mapAnswerData.values.toList()
        }
    }
}
