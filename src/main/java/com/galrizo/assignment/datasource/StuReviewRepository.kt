/*
 * A singleton front for the student review network calls. It implements StuReviewNetSource itself,
 * and each override shown forwards its arguments unchanged to the wrapped source and returns the
 * result as it is. Callers can therefore use the repository wherever a StuReviewNetSource is
 * expected. getInstance wires it to StuReviewNetSourceNetSourceImpl, and clear drops the instance
 * so the next getInstance builds a new one.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.response.AssignmentSource
import com.galrizo.api.response.AssignmentStemDTO
import com.galrizo.api.response.BlankAssignmentQuestion
import com.galrizo.api.response.MarkBean
import com.galrizo.api.response.ReviewUserDTO
import com.galrizo.api.response.StudyMaterialItem
import com.galrizo.api.response.StudyMaterialMarkResponse
import com.galrizo.assignment.datasource.local.StuReviewRemarkBean
import com.galrizo.assignment.datasource.net.StuReviewNetSource
import com.galrizo.assignment.datasource.net.StuReviewNetSourceNetSourceImpl
import retrofit2.Response

class StuReviewRepository(val stuReviewNetSource: StuReviewNetSource) :
    StuReviewNetSource {


    companion object {

        @Volatile
        private var INSTANCE: StuReviewRepository? = null

        /**
         * This uses the same double-checked locking as ReviewsRepository: a volatile read first,
         * then a recheck under the class lock, so concurrent first calls create only one instance.
         */
        fun getInstance(): StuReviewRepository {
            if (INSTANCE == null) {
                synchronized(StuReviewRepository::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = StuReviewRepository(StuReviewNetSourceNetSourceImpl())
                    }
                }
            }
            return INSTANCE!!
        }

        fun clear() {
            INSTANCE = null
        }
    }

    override suspend fun getReviewers(publishId: String): List<ReviewUserDTO> {
        return stuReviewNetSource.getReviewers(publishId)
    }

    override suspend fun getStemQuestionList(publishId: String): List<BlankAssignmentQuestion> {
        return stuReviewNetSource.getStemQuestionList(publishId)
    }

    override suspend fun getSelfQuestionList(publishId: String): AssignmentStemDTO {
        return stuReviewNetSource.getSelfQuestionList(publishId)
    }

    override suspend fun getMDPreList(publishId: String): List<StudyMaterialItem> {
        return stuReviewNetSource.getMDPreList(publishId)
    }

    /**
     * A null result from the source is passed straight through, so callers must handle null as
     * well as an empty list.
     */
    override suspend fun getAnswerList(
        source: AssignmentSource,
        publishId: String,
        receiverId: String
    ): List<StuReviewRemarkBean>? {
        return stuReviewNetSource.getAnswerList(source, publishId, receiverId)
    }

    override suspend fun getMdMark(
        publishId: String,
        receiverId: String
    ): StudyMaterialMarkResponse? {
        return stuReviewNetSource.getMdMark(publishId, receiverId)
    }

    /**
     * Returns the raw Retrofit Response, so callers check success and status themselves; a failed
     * status is not turned into an exception here.
     */
    override suspend fun postMark(publishId: String, markItems: List<MarkBean>): Response<Void> {
        return stuReviewNetSource.postMark(publishId, markItems)
    }

    /**
     * Unlike postMark, this sends a single MarkBean and also passes the receiverId; the Response
     * comes back as it is.
     */
    override suspend fun postMdMark(
        publishId: String,
        receiverId: String,
        markItems: MarkBean
    ): Response<Void> {

        return stuReviewNetSource.postMdMark(publishId, receiverId, markItems)
    }
}
