/*
 * Collects all stored answer data for one received assignment by starting four lookups in parallel
 * on the IO dispatcher and packing their results into one AssignmentAnswerDataBean. The
 * assignment's components and source decide which lookups do real work; the others return empty
 * lists. Submit state picks the call: submitted or submitting assignments go through the sources'
 * sync or get-or-sync methods, and the rest use query or get-or-create methods. One shared
 * instance comes from getInstance until clear drops it.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.enums.AssignmentComponent
import com.galrizo.api.response.AssignmentSource
import com.galrizo.api.response.AssignmentSubmitStateEnum
import com.galrizo.api.response.ContentRegion
import com.galrizo.api.response.QuestionType
import com.galrizo.assignment.database.entity.AnswerSourceBean
import com.galrizo.assignment.database.entity.AssignmentRemarkBean
import com.galrizo.assignment.database.entity.AssignmentStudyMaterialBean
import com.galrizo.assignment.datasource.bean.AssignmentAnswerDataBean
import com.galrizo.assignment.datasource.bean.AssignmentQuestionStemDataBean
import com.galrizo.assignment.datasource.bean.QuestionStemSubBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Holds its three sources for its whole lifetime; draftPaperDataSource is internal, so other code
 * in the module can read it.
 */
class AssignmentAnswerRepository(
    private val studyMaterialSource: StudyMaterialSource,
    private val answerDataSource: AnswerDataSource,
    internal val draftPaperDataSource: DraftPaperDataSource
) : AssignmentAnswerDataSource {

    override suspend fun getOrSyncAssignmentAnswerData(assignmentDataBean: AssignmentQuestionStemDataBean): AssignmentAnswerDataBean {
        val assignment = assignmentDataBean.receiveAssignment
        // The string id is the only key passed to every source.
        val receivedId = assignment.receivedId.toString()
        // Only SELF_CREATED assignments load stem answers; every other source gets an empty list
        // from syncAssignmentStemAnswer.
        val isSelfCreatedAssignment = assignment.source == AssignmentSource.SELF_CREATED
        // One resolved state drives the branch in all three helper methods.
        val submitStateEnum =
            AssignmentSubmitStateEnum.getAssignmentSubmitStateByCode(assignment.submitState.code)
        // The flags are read from the assignment before switching dispatchers, so the async blocks
        // only capture plain values.
        val isExistStudyMaterialItem = assignment.components.contains(AssignmentComponent.STUDY_MATERIAL)
        val isExistDescriptionItem = assignment.components.contains(AssignmentComponent.DESCRIPTION)
        val isExistQuestionItem = assignment.components.contains(AssignmentComponent.QUESTION)

        // All four children start before any await, so the total wait is about that of the slowest
        // one; if one throws, withContext cancels the rest and rethrows.
        return withContext(Dispatchers.IO) {
            val draftPaperDataJob =
                async { draftPaperDataSource.query(receivedId) }

            // 获取学习资料相关答案数据
            val studyMaterialAnswerListJob = async {
                syncStudyMaterialAnswerList(
                    submitStateEnum,
                    isExistDescriptionItem,
                    isExistStudyMaterialItem,
                    receivedId
                )
            }

            // 获取总题目相关答案数据
            val questionListAnswerJob = async {
                syncQuestionListAnswer(isExistQuestionItem, receivedId, submitStateEnum, assignmentDataBean)
            }

            val assignmentStemAnswerJob =
                async { syncAssignmentStemAnswer(isSelfCreatedAssignment, submitStateEnum, receivedId) }

            // The pair holds remarks first and materials second, but the constructor below takes
            // them in the opposite order.
            val (materialAnswerList, studyMaterialList) = studyMaterialAnswerListJob.await()

            AssignmentAnswerDataBean(
                draftPaperDataJob.await(),
                assignmentStemAnswerJob.await(),
                questionListAnswerJob.await(),
                studyMaterialList,
                materialAnswerList
            )
        }
    }

    /**
     * 学习资料和描述对应答案
     */
    private suspend fun syncStudyMaterialAnswerList(
        submitStateEnum: AssignmentSubmitStateEnum,
        isExistDescriptionItem: Boolean,
        isExistStudyMaterialItem: Boolean,
        receivedId: String
    ): Pair<List<AssignmentRemarkBean>, List<AssignmentStudyMaterialBean>> {
        // Either a description or a study material component triggers the same lookup, which
        // returns both lists together.
        return if (isExistDescriptionItem || isExistStudyMaterialItem) {
            if (submitStateEnum.isSubmitted || submitStateEnum.isSubmitting) {
                // 远程获取学习资料答案
                studyMaterialSource.syncStudyMaterialAnswers(receivedId)
            } else {
                // 本地获取学习资料答案
                studyMaterialSource.queryStudyMaterialAnswers(receivedId)
            }
        } else {
            // Neither component is present, so both lists stay empty.
            Pair(emptyList(),emptyList())
        }
    }

    /**
     * 习题册作业答题卡的记录
     */
    private suspend fun syncAssignmentStemAnswer(
        isSelfCreatedAssignment: Boolean,
        submitStateEnum: AssignmentSubmitStateEnum,
        receivedId: String
    ): List<AssignmentRemarkBean> {
        // For example, a SELF_CREATED assignment that is still unsubmitted reads through
        // suspendQueryAssignmentStemAnswer.
        return if (isSelfCreatedAssignment) {
            if (submitStateEnum.isSubmitted || submitStateEnum.isSubmitting) {
                answerDataSource.suspendGetOrSyncAssignmentStemAnswer(receivedId)
            } else {
                answerDataSource.suspendQueryAssignmentStemAnswer(
                    receivedId
                )
            }
        } else {
            emptyList()
        }
    }

    /**
     * 获取题目对应的涂鸦和文字批注
     */
    private suspend fun syncQuestionListAnswer(
        isExistQuestionItem: Boolean,
        receivedId: String,
        submitStateEnum: AssignmentSubmitStateEnum,
        assignmentDataBean: AssignmentQuestionStemDataBean
    ): List<AnswerSourceBean> {
        return if (isExistQuestionItem) {
            if (submitStateEnum.isSubmitted || submitStateEnum.isSubmitting) {
                // A null questionList gives an empty stem list here, but every listed question
                // needs a non-null questionId and stemId.
                val stemList = assignmentDataBean.questionList?.map {
                    QuestionStemSubBean(
                        it.questionId!!,
                        it.stemId!!,
                        QuestionType.getType(it.questionType)
                    )
                } ?: emptyList()
                // All four content regions are requested together in a single call.
                answerDataSource.suspendGetOrSyncAnswerRemarkList(
                    receivedId,
                    listOf(
                        ContentRegion.ANSWER_REGION,
                        ContentRegion.OPTION_REGION,
                        ContentRegion.STEM_REGION,
                        ContentRegion.ATTACHMENT_REGION
                    ),
                    stemList
                )
            } else {
                // On this path questionList must be non-null, and the source receives its own
                // mutable copy of the list.
                answerDataSource.suspendGetOrCreateAnswerRemarkList(
                    receivedId,
                    2,
                    assignmentDataBean.questionList!!.toMutableList()
                )
            }
        } else {
            emptyList()
        }
    }

    companion object {
        /**
         * Volatile makes sure the unlocked first read sees a fully built instance.
         */
        @Volatile
        private var INSTANCE: AssignmentAnswerRepository? = null

        fun getInstance(): AssignmentAnswerRepository {
            // Double-checked locking: only the first callers take the lock, and the null check
            // inside stops a second construction.
            return INSTANCE ?: synchronized(AssignmentAnswerRepository::class.java) {
                if (INSTANCE == null) {
                    INSTANCE = AssignmentAnswerRepository(
                        StudyMaterialRepository.getInstance(),
                        AnswerRepository.getInstance(),
                        DraftPaperRepository.getInstance()
                    )
                }
                INSTANCE!!
            }
        }

        /**
         * The next getInstance builds a fresh repository from the three sources' current
         * instances, while callers that kept the old one go on using it.
         */
        fun clear() {
            INSTANCE = null
        }

    }
}
