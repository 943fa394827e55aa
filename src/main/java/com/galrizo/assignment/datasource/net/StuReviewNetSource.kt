/*
 * Declares the suspend network calls for the student review report: reads for a publish and two
 * mark posts. postMdMark sends one MarkBean and postMark sends a list. Both return the raw
 * Response<Void>, leaving the status check to the caller.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.response.AssignmentSource
import com.galrizo.api.response.AssignmentStemDTO
import com.galrizo.api.response.BlankAssignmentQuestion
import com.galrizo.api.response.MarkBean
import com.galrizo.api.response.ReviewUserDTO
import com.galrizo.api.response.StudyMaterialItem
import com.galrizo.api.response.StudyMaterialMarkResponse
import com.galrizo.assignment.datasource.local.StuReviewRemarkBean
import retrofit2.Response

/**
 * 答疑报告的网络相关处理
 */
interface StuReviewNetSource {

    suspend fun getSelfQuestionList(publishId: String): AssignmentStemDTO

    suspend fun getMDPreList(publishId: String): List<StudyMaterialItem>

    /**
     * The result is nullable, so callers must handle a missing mark.
     */
    suspend fun getMdMark(publishId: String, receiverId: String): StudyMaterialMarkResponse?

    suspend fun postMdMark(
        publishId: String,
        receiverId: String,
        markItems: MarkBean
    ): Response<Void>

    /**
     * The result is also nullable. This is the only call here that takes an AssignmentSource
     * alongside the ids.
     */
    suspend fun getAnswerList(
        source: AssignmentSource,
        publishId: String,
        receiverId: String
    ): List<StuReviewRemarkBean>?

    suspend fun postMark(
        publishId: String,
        markItems: List<MarkBean>
    ): Response<Void>

    suspend fun getReviewers(publishId: String): List<ReviewUserDTO>

    suspend fun getStemQuestionList(publishId: String): List<BlankAssignmentQuestion>

}
