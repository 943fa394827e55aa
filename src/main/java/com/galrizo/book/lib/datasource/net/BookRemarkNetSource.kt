/*
 * Declares the coroutine network calls for one training: submitting answers and addition notes,
 * loading the training and merged question info, reviewing a question, finishing the review and
 * syncing statistics. Every member is a suspend function, so each must be called from a coroutine
 * or another suspend function.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.request.BookAdditionNoteBean
import com.galrizo.book.api.request.BookRemarkBean
import com.galrizo.book.api.request.BookRemarkReviewRequest
import com.galrizo.book.api.request.WrongQuestionInfoRequest
import com.galrizo.book.api.response.MergeQuestionInfoResponse
import com.galrizo.book.api.response.TrainingBean
import com.galrizo.book.api.response.TrainingReviewResponseBean
import com.galrizo.book.api.response.TrainingStatisticsBean

import retrofit2.Response

interface BookRemarkNetSource {
    /**
     * The write calls return Response<Void> and leave the status check to the caller, while the
     * read calls return parsed beans.
     */
    suspend fun submitAnswer(
        trainingId: String,
        bean: BookRemarkBean
    ): Response<Void>

    suspend fun submitAddition(
        trainingId: String,
        questionId: String,
        additionNoteBody: List<BookAdditionNoteBean>
    ): Response<Void>

    suspend fun getTrainingById(trainingId: String): TrainingBean
    suspend fun getQuestionInfo(queryList: List<WrongQuestionInfoRequest>): List<MergeQuestionInfoResponse>
    /**
     * subjectiveMarkList is typed as ArrayList rather than List, so callers must supply that
     * concrete type.
     */
    suspend fun review(
        trainingId: String,
        questionId: String,
        subjectiveMarkList: ArrayList<BookRemarkReviewRequest>
    ): TrainingReviewResponseBean

    suspend fun finishReview(trainingId: String): Response<Void>
    suspend fun syncStatistics(trainingId: String): TrainingStatisticsBean
}
