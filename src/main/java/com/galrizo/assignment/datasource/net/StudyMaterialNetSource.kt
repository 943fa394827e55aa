/*
 * Declares the study material network calls in two styles: three suspend sync calls keyed by
 * receivedId, and three Observable calls for reviews, marks and a file URL lookup.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.response.AssignmentStudyMaterialAddition
import com.galrizo.api.response.AssignmentStudyMaterialAnswer
import com.galrizo.api.response.StudyMaterialMarkResponse
import com.galrizo.api.response.StudyMaterialReviewResponse
import com.galrizo.api.response.StudyMaterialRvResponse
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * 资料的网络相关处理
 */
interface StudyMaterialNetSource {

    suspend fun syncStudyMaterialsReview(receivedId: String): StudyMaterialReviewResponse

    suspend fun syncStudyMaterialAnswers(receivedId: String): AssignmentStudyMaterialAnswer

    suspend fun syncStudyMaterialAdditions(receivedId: String): AssignmentStudyMaterialAddition

    fun getStudyMaterialRv(publishId: String): Observable<List<StudyMaterialRvResponse>>

    /**
     * receiverId is an Int here, whereas StuReviewNetSource.getMdMark takes it as a String.
     */
    fun getStudyMaterialMark(publishId: String, receiverId: Int): Observable<StudyMaterialMarkResponse>

    /**
     * Yields the raw ResponseBody, so the caller must parse it.
     */
    fun getFileWpsUrl(fileUrl: String): Observable<ResponseBody>

}
