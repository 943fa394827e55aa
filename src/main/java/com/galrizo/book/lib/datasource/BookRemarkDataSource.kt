/*
 * Declares the operations a training review flow uses. These cover loading a training and its
 * locally stored answers and additions, saving and deleting local answers, sending answers,
 * reviews and additions to the server, and querying statistics, question info and explanation
 * videos. Every member except createAdditionLocalRemark is a suspend function, so callers must run
 * inside a coroutine. The server-facing calls use the request and response beans of the api
 * package, and the local ones use database entities.
 */
package com.galrizo.book.lib.datasource

import com.galrizo.book.api.request.BookAdditionNoteBean
import com.galrizo.book.api.request.BookRemarkBean
import com.galrizo.book.api.request.BookRemarkReviewRequest
import com.galrizo.book.api.request.WrongQuestionInfoRequest
import com.galrizo.book.api.response.ExplainVideoResponse
import com.galrizo.book.api.response.MergeQuestionInfoResponse
import com.galrizo.book.api.response.TrainingBean
import com.galrizo.book.api.response.TrainingReviewResponseBean
import com.galrizo.book.api.response.TrainingStatisticsBean
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.database.entity.TrainingAnswerEntity
import com.galrizo.book.lib.database.entity.TrainingAnswerRemarkEntity
import com.galrizo.book.lib.database.entity.TrainingQuestionRemarkEntity
import com.galrizo.book.lib.datasource.bean.TrainingData
import com.galrizo.book.lib.datasource.bean.WrongQuestionBean
import retrofit2.Response

interface BookRemarkDataSource {
    suspend fun getTrainingById(trainingId: String): TrainingBean

    /**
     * The training with its local additions filled in, as the review pages through it.
     */
    suspend fun getTrainingDataById(trainingId: String): TrainingData
    /**
     * Takes the answer entities and the answer-remark entities together in one call, with an index
     * and an elapsed time.
     */
    suspend fun saveAnswer(trainingId: String, index: Int, costTimeL: Long, trainingAnswers: Collection<TrainingAnswerEntity>, trainingAnswerRemarks: Collection<TrainingAnswerRemarkEntity>) : Boolean

    /**
     * Both handlers take a training id with a TrainingBean and return Unit, so any effect must
     * show up in the bean or in storage.
     */
    suspend fun handlerFillLocalAnswers(trainingId: String, trainingBean: TrainingBean)
    suspend fun handlerFillLocalAdditions(trainingId: String, trainingBean: TrainingBean)
    suspend fun submitAnswer(trainingId: String, bean: BookRemarkBean)
    /**
     * The result is nullable, so callers must handle a missing statistics bean.
     */
    suspend fun syncStatistics(trainingId: String): TrainingStatisticsBean?
    suspend fun review(
        trainingId: String,
        questionId: String,
        subjectiveMarkList: ArrayList<BookRemarkReviewRequest>
    ): TrainingReviewResponseBean?

    suspend fun finishReview(trainingId: String): Response<Void>
    /**
     * One call takes the whole query list and returns a list, rather than one request per
     * question.
     */
    suspend fun getQuestionInfo(queryList: List<WrongQuestionInfoRequest>): List<MergeQuestionInfoResponse>
    /**
     * Results are paged by limit and page.
     */
    suspend fun getVideoExplainInfo(questionId: String, limit: Int, page: Int): List<ExplainVideoResponse>

    /**
     * 创建练习数据
     */
    suspend fun createDataByTrainingBean(bean: TrainingBean): List<WrongQuestionBean>

    /**
     * This is the one non-suspending member. Both wrapper lists may be null.
     */
    fun createAdditionLocalRemark(trainingId: String, questionBeadWrapperList: List<BookQuestionBeadWrapper>?, answerBeadWrapperList: List<BookAnswerBeanWrapper>?) : List<TrainingQuestionRemarkEntity>

    suspend fun deleteAnswer(trainingId: String): Boolean
    /**
     * The entity collection may be null.
     */
    suspend fun saveAdditions(trainingId: String, questionId: String, trainingAnswers: Collection<TrainingQuestionRemarkEntity>?) : Boolean

    /**
     * Takes an explicit note body and returns Unit, whereas submitAdditions below takes only the
     * ids and returns a Boolean.
     */
    suspend fun submitAddition(
        trainingId: String,
        questionId: String,
        additionNoteBody: List<BookAdditionNoteBean>
    )

    suspend fun submitAdditions(trainingId: String, questionId: String): Boolean
    suspend fun queryCostTime(trainingId: String): Long
    suspend fun queryTopicPositioning(trainingId: String): Int
}
