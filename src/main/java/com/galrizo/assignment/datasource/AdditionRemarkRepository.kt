/*
 * Serves addition remarks for a received assignment, reading local data first. Question-level and
 * stem-level remarks are read from local data sources. Only when that read comes back empty are
 * they fetched from the network source, turned into local beans, saved, and read again. Question
 * additions produce one answer row per question plus one remark row per addition, stored through
 * the remark and answer sources; stem additions go to the assignment remark source. Submission is
 * passed straight to the network source, and one shared instance is built from the other
 * repositories' singletons.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.behaviorlog.vo.AssignmentAdditionAndLog
import com.galrizo.api.response.ContentRegion
import com.galrizo.api.response.ContentTypeEnum
import com.galrizo.assignment.database.entity.AnswerSourceBean
import com.galrizo.assignment.database.entity.AssignmentRemarkBean
import com.galrizo.assignment.database.entity.RemarkSourceBean
import com.galrizo.assignment.datasource.bean.QuestionStemSubBean
import com.galrizo.assignment.datasource.net.AdditionRemarkDataNextSource
import com.galrizo.assignment.datasource.net.AdditionRemarkDataNextSourceImpl
import com.galrizo.assignment.utils.LoggerConfig
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AdditionRemarkRepository(
    private val additionRemarkDataNextSource: AdditionRemarkDataNextSource,
    private val remarkDataSource: RemarkDataSource,
    private val answerDataSource: AnswerDataSource,
    private val assignmentRemarkDataSource: AssignmentRemarkDataSource
) : AdditionRemarkDataSource {

    companion object {

        @Volatile
        private var INSTANCE: AdditionRemarkRepository? = null

        /**
         * Double-checked locking: the volatile field is read without a lock, then checked again
         * inside the lock, so concurrent first callers build only one instance.
         */
        fun getInstance(): AdditionRemarkRepository =
            INSTANCE ?: synchronized(AdditionRemarkRepository::class.java) {
                INSTANCE ?: AdditionRemarkRepository(
                    AdditionRemarkDataNextSourceImpl(),
                    RemarkRepository.getInstance(),
                    AnswerRepository.getInstance(),
                    AssignmentRemarkRepository.getInstance()
                ).also { INSTANCE = it }
            }


        /**
         * After this, the next getInstance call builds a new repository.
         */
        fun clear() {
            INSTANCE = null
        }
    }

    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.ASSIGNMENT.logName)


    override suspend fun submitAdditions(
        receivedId: String,
        assignmentAdditionAndLog: AssignmentAdditionAndLog
    ): Boolean {
        return additionRemarkDataNextSource.submitAdditions(receivedId, assignmentAdditionAndLog)
    }

    override suspend fun suspendGetOrSyncQuestionAdditionList(
        receivedId: String, regionList: List<ContentRegion>, questionIdList: List<QuestionStemSubBean>
    ): Pair<List<AnswerSourceBean>, List<RemarkSourceBean>> {
        // Duplicate question ids collapse here, so the local query gets each id once.
        val questionIdSet = questionIdList.map { it.questionId }.toSet()  //去重
        val localRemarkList = remarkDataSource.suspendQueryRemark(
            receivedId, 1,
            questionIdSet, regionList
        )
        // Answers are read for the whole received id with remark type 1, not filtered by the
        // requested questions or regions.
        val answerList = answerDataSource.queryAnswerList(receivedId, 1)
        // Any local remark for these questions counts as a cache hit, so the network is never
        // called even if only some questions have remarks stored.
        if (localRemarkList.isNotEmpty()) return Pair(answerList, localRemarkList)
        // The sync result is only logged; both lists are read again either way, so a failed sync
        // yields whatever is stored locally.
        val success = syncQuestionAdditionList(receivedId, questionIdList)
        //只查询同步的题附加信息
        logger.info("suspendGetOrSyncQuestionAdditionList success:$success questionIdLis:$questionIdList")
        val newAnswerList = answerDataSource.queryAnswerList(receivedId, 1)
        val newRemarkList = remarkDataSource.suspendQueryRemark(
            receivedId, 1,
            questionIdSet, regionList
        )
        return Pair(newAnswerList, newRemarkList)
    }


    private suspend fun syncQuestionAdditionList(
        receivedId: String, questionIdList: List<QuestionStemSubBean>
    ): Boolean {
        // An empty question list counts as success with nothing to sync.
        if (questionIdList.isNullOrEmpty()) return true
        val questionIdSet = questionIdList.map { it.questionId }.toSet()
        val questionAdditionNotesList = additionRemarkDataNextSource.suspendSyncQuestionAdditionNotes(
            receivedId, questionIdSet
        )
        val answerSourceList = arrayListOf<AnswerSourceBean>()
        val remarkList = arrayListOf<RemarkSourceBean>()
        questionAdditionNotesList.forEach { questionAdditionNotes ->
            if (!questionAdditionNotes.additions.isNullOrEmpty()) {
                val answerSourceBean = AnswerSourceBean().also {
                    it.receivedId = receivedId
                    it.questionId = questionAdditionNotes.questionId
                    it.questionType = questionAdditionNotes.questionType.value
                    it.stemId = questionAdditionNotes.stemId
                    it.contentType = ContentTypeEnum.HANDWRITING.value
                    it.answerPositonRegion = ContentRegion.ANSWER_REGION.value
                    it.remarkType = 1
                }
                answerSourceList.add(answerSourceBean)
                // Each addition becomes its own remark row, so a question with 3 additions gives 1
                // answer row and 3 remark rows.
                questionAdditionNotes.additions?.forEach { additionsNote ->
                    remarkList.add(
                        RemarkSourceBean(
                            receivedId = receivedId, questionId = questionAdditionNotes.questionId.toString(),
                            stemId = questionAdditionNotes.stemId.toString(), remarkType = 1,
                            targetOrder = additionsNote.order, index = additionsNote.positon.index,
                            remarkId = additionsNote.content, region = additionsNote.positon.region
                        )
                    )
                }
            }

        }
        logger.info("syncQuestionAdditionList remarkList：$remarkList")
        // No remarks means nothing was stored, and answer rows are not saved either.
        if (remarkList.isEmpty()) return true
        // Remarks are saved first, and answers are saved only if that works, so a failed remark
        // sync leaves no new answer rows.
        var result = remarkDataSource.suspendSyncRemarkList(remarkList)
        if (result) {
            result = answerDataSource.saveAnswers(answerSourceList)
        }
        return result
    }

    override suspend fun suspendGetOrSyncAssignmentStemAddition(receivedId: String): List<AssignmentRemarkBean> {
        val localRemarkList =
            assignmentRemarkDataSource.query(receivedId, 1, ContentRegion.STEM_REGION)
        // A non-empty local stem list is returned without any network call.
        if (!localRemarkList.isNullOrEmpty()) return localRemarkList
        // The sync result is ignored; the stem region is read again whether or not the sync
        // worked.
        syncAssignmentAdditionList(receivedId)
        return assignmentRemarkDataSource.query(receivedId, 1, ContentRegion.STEM_REGION)
    }

    private suspend fun syncAssignmentAdditionList(receivedId: String): Boolean {
        val assignmentAdditionNotes =
            additionRemarkDataNextSource.suspendSyncAssignmentAdditionNotes(receivedId)
        val list = arrayListOf<AssignmentRemarkBean>()
        (assignmentAdditionNotes.additions ?: listOf()).forEach {
            list.add(
                AssignmentRemarkBean(
                    receivedId = receivedId, remarkType = 1, targetOrder = it.targetOrder,
                    answerPositionIndex = it.positon.index, answerPositionRegion = it.positon.region, remarkId = it.content!!
                )
            )
        }
        return assignmentRemarkDataSource.suspendSync(
            receivedId, 1, ContentRegion.STEM_REGION, list
        )
    }


}
