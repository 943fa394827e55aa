/*
 * Gathers the extra data shown with an assignment and packs it into one
 * AssignmentAdditionDataBean: stem remarks, per-question answer and remark sources, and
 * description remarks with study materials. The three lookups run at the same time on the IO
 * dispatcher. Each lookup is gated by the received assignment's source or component set, so a part
 * that is switched off yields empty lists without calling its data source. A lazily built shared
 * instance wires in the remark and study-material repositories. Question states are fetched
 * separately through a service created for AssignmentAdditionController.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.AssignmentAdditionController
import com.galrizo.api.enums.AssignmentComponent
import com.galrizo.api.response.AssignmentQuestionStateDTO
import com.galrizo.api.response.AssignmentSource
import com.galrizo.api.response.ContentRegion
import com.galrizo.api.response.QuestionType
import com.galrizo.assignment.Assignment
import com.galrizo.assignment.database.entity.AnswerSourceBean
import com.galrizo.assignment.database.entity.AssignmentRemarkBean
import com.galrizo.assignment.database.entity.AssignmentStudyMaterialBean
import com.galrizo.assignment.database.entity.RemarkSourceBean
import com.galrizo.assignment.datasource.bean.AssignmentAdditionDataBean
import com.galrizo.assignment.datasource.bean.AssignmentQuestionStemDataBean
import com.galrizo.assignment.datasource.bean.QuestionStemSubBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * @description : 作业附加融合数据仓库
 */
@Suppress("DuplicatedCode")
class AssignmentAdditionRepository(
    private val additionRemarkDataSource: AdditionRemarkDataSource,
    private val studyMaterialSource: StudyMaterialSource
) : AssignmentAdditionDataSource {

    companion object {

        /**
         * Volatile so that a write made inside the lock is visible to the unlocked null check in
         * other threads.
         */
        @Volatile
        private var INSTANCE: AssignmentAdditionRepository? = null

        /**
         * 卸载数据仓库
         */
        fun clear() {
            // The next getInstance call then builds a new repository around whatever instances the
            // two source repositories return at that time.
            INSTANCE = null
        }

        /**
         * Double-checked locking: the outer check skips the lock once an instance exists, and the
         * inner check stops two threads that both saw null from each building one.
         */
        fun getInstance(): AssignmentAdditionRepository {
            if (INSTANCE == null) {
                synchronized(AssignmentAdditionRepository::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = AssignmentAdditionRepository(
                            additionRemarkDataSource = AdditionRemarkRepository.getInstance(),
                            studyMaterialSource = StudyMaterialRepository.getInstance()
                        )
                    }
                }
            }
            return INSTANCE!!
        }
    }

    /**
     * 获取作业附加数据
     */
    override suspend fun getOrSyncAssignmentAdditionData(
        assignmentQuestionStemDataBean: AssignmentQuestionStemDataBean
    ): AssignmentAdditionDataBean {
        val receiveAssignment = assignmentQuestionStemDataBean.receiveAssignment
        val questionList = assignmentQuestionStemDataBean.questionList
        val receivedId = receiveAssignment.receivedId.toString()
        // Stem remarks are only loaded when the assignment's source is SELF_CREATED.
        val isAnswerCard = receiveAssignment.source == AssignmentSource.SELF_CREATED
        val hasStudyMaterial = receiveAssignment.components
            .contains(AssignmentComponent.STUDY_MATERIAL)
        val hasDescription = receiveAssignment.components
            .contains(AssignmentComponent.DESCRIPTION)
        val hasQuestion = receiveAssignment.components
            .contains(AssignmentComponent.QUESTION)
        // A null questionList gives an empty list; each question's ids are unwrapped with !!, so a
        // question lacking either id throws NullPointerException here.
        val questionStemList = questionList?.map {
            QuestionStemSubBean(
                it.questionId!!, it.stemId!!,
                QuestionType.getType(it.questionType)
            )
        } ?: emptyList()
        // All three async blocks start right away in this scope, so the lookups overlap; if one
        // throws, the whole withContext call fails and the other two are cancelled.
        return withContext(Dispatchers.IO) {
            // 作业标注
            val stemJob = async {
                getAssignmentStemAdditionObservable(isAnswerCard, receivedId)
            }
            // 作业题目主观标注
            val questionJob = async {
                getAssignmentQuestionAdditionObservable(hasQuestion, receivedId, questionStemList)
            }
            // 资料或说明
            val studyMaterialJob = async {
                getStudyMaterialAdditionsObservable(hasDescription, hasStudyMaterial, receivedId)
            }
            // The await order does not affect the result, because all three lookups are already
            // running; the total wait is that of the slowest one.
            val studyMaterials = studyMaterialJob.await()
            val stems = stemJob.await()
            val questions = questionJob.await()
            // The study-material pair is passed in swapped order: its second element, the material
            // list, fills the third argument, and its first element, the remark list, fills the
            // fourth.
            AssignmentAdditionDataBean(
                stems,
                questions,
                studyMaterials.second,
                studyMaterials.first
            )
        }
    }

    /**
     * 获取题目状态
     */
    override suspend fun getQuestionState(
        receiveId: String,
        questionIds: List<String>
    ): List<AssignmentQuestionStateDTO> {
        // Each call sends the current user's app token and authorization along with the receive id
        // and question ids.
        val userInfo = Assignment.getUserInfo()
        return Assignment.coroutinesAssignmentRetrofit
            .createService(AssignmentAdditionController::class.java).getQuestionState(
                userInfo.appToken, userInfo.authorization, receiveId, questionIds,
                "1.0"
            )
    }

    private suspend fun getAssignmentStemAdditionObservable(
        isAnswerCard: Boolean,
        receivedId: String
    ): List<AssignmentRemarkBean> {
        if (!isAnswerCard) {
            return listOf()
        }
        return additionRemarkDataSource
            .suspendGetOrSyncAssignmentStemAddition(receivedId)
    }

    private suspend fun getAssignmentQuestionAdditionObservable(
        hasQuestion: Boolean,
        receivedId: String,
        questionIdList: List<QuestionStemSubBean>
    ): Pair<List<AnswerSourceBean>, List<RemarkSourceBean>> {
        if (!hasQuestion) {
            return Pair(listOf(), listOf())
        }
        // Stem-region and answer-region additions are requested together in one data-source call.
        val regionList = listOf(
            ContentRegion.STEM_REGION,
            ContentRegion.ANSWER_REGION
        )
        return additionRemarkDataSource
            .suspendGetOrSyncQuestionAdditionList(
                receivedId, regionList,
                questionIdList
            )
    }

    private suspend fun getStudyMaterialAdditionsObservable(
        hasDescription: Boolean,
        hasStudyMaterial: Boolean,
        receivedId: String
    ): Pair<List<AssignmentRemarkBean>, List<AssignmentStudyMaterialBean>> {
        // One flag is enough to trigger the fetch, because a single call returns the description
        // remarks and the study materials as one pair.
        if (!hasDescription && !hasStudyMaterial) {
            return Pair(listOf(), listOf())
        }
        return studyMaterialSource.syncStudyMaterialAdditions(receivedId)
    }
}
