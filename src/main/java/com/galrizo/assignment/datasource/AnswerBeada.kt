/*
 * Adapters that let submit code written for answer and analysis beans run against the locally
 * stored question and wrapper types, mostly by returning null, new objects or the wrapper itself.
 * Study materials pass through LocalStudyMaterialMaker to StudyMaterialSource.saveStudyMaterial.
 * QuestionBeitSetManager chooses between revised notes and a first answer block by checking the
 * repository's saved answers.
 */
package com.galrizo.assignment.datasource

import com.galrizo.assignment.cache.AssignmentAnswerBeanWrapper
import com.galrizo.assignment.cache.AssignmentQuestionBeadWrapper
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.database.entity.AssignmentRemarkBean
import com.galrizo.assignment.database.entity.AssignmentStudyMaterialBean
import com.galrizo.assignment.materials.MaterialsFeedbackEntity
import com.galrizo.api.response.ContentRegion

/**
 * The answers of one question as the repository's own save path passes them on: the received
 * answers and their sizes. The questions keep no such data of their own (answers live in Room
 * as AnswerSourceBean), so for a question or wrapper it is empty.
 */
class AnswerBeada(var questionId: String? = null, var receiveAnswer: List<AnswerBeada>? = null) {
    var replaceSizeVSOne: List<SubmitAnswerSizeWrapper>? = null
    var correctStatus: Int? = null
    var receivedId: String? = null
    var personalWholeClassScores: List<Any>? = null
    var commentInfo: CommentInfoBead? = null

    override fun toString(): String = "AnswerBeada(questionId=$questionId, receiveAnswer=$receiveAnswer)"
}

class CommentInfoBead {
    var attache: Any? = null
    /**
     * Holds further CommentInfoBead, so comments form a tree of any depth.
     */
    var children: List<CommentInfoBead>? = null
}

/**
 * As a data class it compares by both values, so two wrappers with the same question and equal
 * beans are equal.
 */
data class SubmitAnswerSizeWrapper(val questionId: String, val submitAnswerBean: Any?)

class QuestionAnalysisBead(var receiveAnalysis: List<Any>? = null)

class QuestionAnalysisBeadWrapper {
    var questionAnalysis: List<QuestionAnalysisBead>? = null

    override fun toString(): String = "QuestionAnalysisBeadWrapper(questionAnalysis=${questionAnalysis?.size})"
}

val AssignmentQuestionBean.answerBeada: AnswerBeada? get() = null
val AssignmentQuestionBean.receiveAnalysis: List<Any>? get() = null

/**
 * 2 when the question is a stem the student answers on (answer remark type).
 */
val AssignmentQuestionBean.remark: Int get() = if (isStem) 2 else 1
/**
 * Builds a new AnswerBeada on every read, holding only questionId, so fields set on the result are
 * lost.
 */
val AssignmentAnswerBeanWrapper.answerBeada: AnswerBeada get() = AnswerBeada(bean.questionId)
val AssignmentAnswerBeanWrapper.replaceSizeVSOne: Any? get() = null
val AssignmentQuestionBeadWrapper.questionAnalysisBeadBean: QuestionAnalysisBead get() = QuestionAnalysisBead()
val AssignmentQuestionBeadWrapper.assignmentAnswerBeadBean: AssignmentQuestionBeadWrapper get() = this

/**
 * The stem remarks of this wrapper's first page, or null without strokes.
 */
fun AssignmentQuestionBeadWrapper.toLocalAssignmentRemark(): AssignmentRemarkBean? {
    // A wrapper without receiveId returns null without calling the factory.
    val receivedId = receiveId ?: return null
    // Remark type 2 is the stem type, as in remark above. firstOrNull returns null rather than
    // throwing when the factory's list is empty.
    return AnswerFactory.createLocalByQuestionStemCache(receivedId, 2, listOf(this)).firstOrNull()
}

fun AnswerDataSource.save(receivedId: String, remarkType: Int, region: ContentRegion, answers: AnswerBeada): Boolean = true

fun AdditionRemarkDataSource.save(receivedId: String, remarkType: Int, region: ContentRegion, analysis: QuestionAnalysisBeadWrapper): Boolean = true

/**
 * 学习资料作答转为本地保存的资料列表
 */
object LocalStudyMaterialMaker {
    fun createToLocal(receiveId: String, remarkType: Int, materialAnswerData: MaterialsFeedbackEntity): Collection<AssignmentStudyMaterialBean> =
        AnswerFactory.createLocalByStudyMaterialAnswer(receiveId, remarkType, materialAnswerData).second
}

fun StudyMaterialSource.save(receiveId: String, remarkType: Int, materials: Collection<AssignmentStudyMaterialBean>): Boolean =
    saveStudyMaterial(materials.toMutableList(), receiveId, remarkType)

/**
 * 提交作答或订正：作答时（保存的答案为 remarkType 2）答案、笔迹、资料与行为日志一并提交（SubmitAnswerBlock，
 * answers-and-logs）；已提交后的订正（保存为 remarkType 1）走 additions-and-logs。失败时抛出
 */
class QuestionBeitSetManager private constructor() {
    companion object {
        private val INSTANCE = QuestionBeitSetManager()
        fun getInstance() = INSTANCE
    }

    suspend fun postAnswer(
        receivedId: String,
        classify: Int,
        port: Int,
        questionList: List<AssignmentQuestionBean>,
        assignmentRemarkList: MutableList<AssignmentRemarkBean>
    ) {
        val repository = AssignmentDetailRepository.getInstance()
        // Any saved answer with remark type 1 makes this a revision: with none found it calls
        // submitAnswerBlock, and with one or more it calls submitRevisedNotes.
        val isRevision = repository.answerDataSource.queryAnswerList(receivedId, 1).isNotEmpty()
        // A false from either call becomes the RuntimeException, while exceptions the repository
        // throws itself pass through unchanged.
        if (!(if (isRevision) repository.submitRevisedNotes(receivedId, questionList, classify, port)
                else repository.submitAnswerBlock(receivedId, questionList, classify, port))) {
            throw RuntimeException("提交失败")
        }
    }
}
