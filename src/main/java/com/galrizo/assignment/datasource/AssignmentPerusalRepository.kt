/*
 * Assembles the perusal data for one received assignment by checking which components it includes.
 * Only the parts present are fetched: the study material review when it has a description or study
 * material, and question mark results when it has questions. Both run concurrently on the IO
 * dispatcher, and absent parts become empty results. A lazily built singleton wires in the mark
 * and study material repositories, and clear drops it so the next getInstance builds a fresh one.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.enums.AssignmentComponent
import com.galrizo.api.response.StudyMaterialReviewResponse
import com.galrizo.assignment.database.entity.AssignmentRemarkBean
import com.galrizo.assignment.database.entity.QuestionMarkResultBean
import com.galrizo.assignment.datasource.bean.AssignmentPerusalDataBean
import com.galrizo.assignment.datasource.bean.AssignmentQuestionStemDataBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class AssignmentPerusalRepository(
    private val markDataSource: MarkDataSource,
    private val studyMaterialSource: StudyMaterialSource
) : AssignmentPerusalDataSource {
    override suspend fun getOrSyncAssignmentPerusalData(assignmentQuestionStemDataBean: AssignmentQuestionStemDataBean): AssignmentPerusalDataBean {
        val receiveAssignment = assignmentQuestionStemDataBean.receiveAssignment
        // Both sources receive the id as the decimal text of a Long, so the same key goes to each
        // fetch.
        val receivedId = receiveAssignment.receivedId.toLong().toString()
        val hasStudyMaterial =
            receiveAssignment.components.contains(AssignmentComponent.STUDY_MATERIAL)
        val hasDescription = receiveAssignment.components.contains(AssignmentComponent.DESCRIPTION)
        val hasQuestion = receiveAssignment.components.contains(AssignmentComponent.QUESTION)
        // Review data and mark results are fetched in parallel on the IO dispatcher
        return withContext(Dispatchers.IO) {
            // Both jobs are started before either is awaited, so the two fetches overlap; if one
            // throws, withContext cancels the other and rethrows.
            val studyMaterialsReviewJob = async {
                return@async syncStudyMaterialsReview(hasDescription, hasStudyMaterial, receivedId)
            }
            val markResultJob = async {
                return@async syncMarkResult(hasQuestion, receivedId)
            }
            val studyMaterialReview = studyMaterialsReviewJob.await()
            val questionMarkList = markResultJob.await()
            // The review pair is split here: first is the review response and second is the remark
            // list used as the pad perusal list.
            return@withContext AssignmentPerusalDataBean(
                questionPerusalList = questionMarkList,
                studyMaterialPerusalData = studyMaterialReview.first,
                studyMaterialPadPerusalList = studyMaterialReview.second
            )
        }
    }

    private suspend fun syncStudyMaterialsReview(
        hasDescription: Boolean,
        hasStudyMaterial: Boolean,
        receivedId: String,
    ): Pair<StudyMaterialReviewResponse, List<AssignmentRemarkBean>> {
        // Either a description or study material alone is enough to fetch the review; with
        // neither, a default response and no remarks are returned.
        return if (hasDescription || hasStudyMaterial) {
            studyMaterialSource.getMaterialReview(receivedId)
        } else {
            StudyMaterialReviewResponse() to emptyList()
        }
    }

    private suspend fun syncMarkResult(
        hasQuestion: Boolean,
        receivedId: String,
    ): List<QuestionMarkResultBean> {
        return if (hasQuestion) {
            markDataSource.syncMarkDataList(receivedId)
        } else {
            emptyList()
        }

    }

    companion object {

        @Volatile
        private var INSTANCE: AssignmentPerusalRepository? = null

        /**
         * Double-checked locking: the outer check skips the lock once built, and the inner check
         * stops two threads that both saw null from each creating an instance.
         */
        fun getInstance(): AssignmentPerusalRepository {
            if (INSTANCE == null) {
                synchronized(AssignmentPerusalRepository::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = AssignmentPerusalRepository(
                            MarkRepository.getInstance(),
                            StudyMaterialRepository.getInstance()
                        )
                    }
                }
            }
            return INSTANCE!!
        }

        /**
         * Later getInstance calls rebuild the repository with whatever the two repository
         * singletons return at that time.
         */
        fun clear() {
            INSTANCE = null
        }
    }
}
