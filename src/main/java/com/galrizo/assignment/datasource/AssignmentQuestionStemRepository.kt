/*
 * Gathers everything needed to show one received assignment: its study materials, its questions
 * and, for self-created assignments, its stem list. The three loads run concurrently on the IO
 * dispatcher and are packed into one bean. A lazily built shared instance wires in the question
 * repository, the study-material repository and the network source. Each loader skips its source
 * call and returns an empty list or null when the assignment does not need that part.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.enums.AssignmentComponent
import com.galrizo.api.response.AssignmentSource
import com.galrizo.api.response.AssignmentStemDTO
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.cache.AssignmentFactory
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.database.entity.StudyMaterialBean
import com.galrizo.assignment.datasource.bean.AssignmentQuestionStemDataBean
import com.galrizo.assignment.datasource.net.AssignmentDetailsNetSource
import com.galrizo.assignment.datasource.net.AssignmentDetailsNetSourceImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class AssignmentQuestionStemRepository(
  private val questionDataSource: QuestionDataSource,
  private val studyMaterialQuestionSource: StudyMaterialQuestionSource,
  private val assignmentDetailsNetSource: AssignmentDetailsNetSource
) : AssignmentQuestionStemDataSource {

  companion object {
    /**
     * Volatile makes a write done inside the lock visible to threads doing the unlocked first
     * check.
     */
    @Volatile
    private var INSTANCE: AssignmentQuestionStemRepository? = null

    fun getInstance(): AssignmentQuestionStemRepository {
      // The unlocked check avoids taking the lock once the instance exists.
      if (INSTANCE == null) {
        synchronized(AssignmentQuestionStemRepository::class.java) {
          // Checked again under the lock so two threads that both passed the first check do not
          // each build an instance.
          if (INSTANCE == null) {
            INSTANCE = AssignmentQuestionStemRepository(
              QuestionRepository.getInstance(),
              StudyMaterialQuestionRepository.getInstance(),
              AssignmentDetailsNetSourceImpl()
            )
          }
        }
      }
      return INSTANCE!!
    }

    /**
     * Only the shared reference is dropped, so callers holding the old instance keep using it, and
     * the next getInstance builds a fresh one.
     */
    fun clear() {
      INSTANCE = null
    }
  }

  override suspend fun getOrSyncAssignmentData(receiveAssignment: ReceiveAssignmentDTO): AssignmentQuestionStemDataBean {
    val receivedId = receiveAssignment.receivedId.toString()
    // Only SELF_CREATED assignments fetch a stem list; for any other source the stem stays null.
    val isAnswerCard = receiveAssignment.source == AssignmentSource.SELF_CREATED
    val hasStudyMaterial =
      receiveAssignment.components.contains(AssignmentComponent.STUDY_MATERIAL)
    val hasQuestion = receiveAssignment.components.contains(AssignmentComponent.QUESTION)

    return withContext(Dispatchers.IO) {
      // The three parts are loaded concurrently and then combined
      val studyMaterialListDeferred = async { syncStudyMaterial(receivedId, hasStudyMaterial) }
      // Sorting runs inside this async, so it overlaps the other loads; toMutableList hands
      // sortQuestion a mutable copy.
      val questionListDeferred = async {
        val questionList = getOrSyncQuestionList(receivedId, hasQuestion).toMutableList()
        AssignmentFactory.sortQuestion(questionList)
        questionList
      }
      val assignmentStemListDeferred =
        async { syncAssignmentStemList(receivedId, isAnswerCard) }

      // All three tasks are already running, so the await order does not add time; if one fails,
      // the scope cancels the others and the exception propagates.
      val questionList = questionListDeferred.await()
      val studyMaterialList = studyMaterialListDeferred.await()
      val assignmentStemDTO = assignmentStemListDeferred.await()

      return@withContext AssignmentQuestionStemDataBean(
        receiveAssignment,
        questionList,
        studyMaterialList,
        assignmentStemDTO
      )
    }
  }

  suspend fun syncStudyMaterial(
    receivedId: String,
    hasStudyMaterial: Boolean
  ): List<StudyMaterialBean> {
    return if (!hasStudyMaterial) {
      emptyList()
    } else {
      studyMaterialQuestionSource.suspendSyncStudyMaterialList(receivedId)
    }
  }

  suspend fun getOrSyncQuestionList(
    receivedId: String,
    hasQuestion: Boolean
  ): List<AssignmentQuestionBean> {
    return if (!hasQuestion) {
      emptyList()
    } else {
      questionDataSource.suspendGetOrSyncQuestionList(receivedId)
    }
  }

  suspend fun syncAssignmentStemList(
    receivedId: String,
    isAnswerCard: Boolean
  ): AssignmentStemDTO? {
    return if (!isAnswerCard) {
      null
    } else {
      assignmentDetailsNetSource.suspendSyncAssignmentStemList(receivedId)
    }
  }

}
