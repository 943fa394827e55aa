/*
 * Declares the Retrofit suspend endpoints for one practice training. Answers are posted, questions
 * are marked and given addition notes, and marking is closed. The training, its statistics and
 * batch question details are read back. Every call sends the apptoken and Authorization headers
 * plus a version query, and most are keyed by a trainingId in the URL path. Methods typed
 * Response<Void> report HTTP failure through the returned Response. Methods typed with a body
 * class make Retrofit throw an HttpException on a non-2xx status.
 */
package com.galrizo.book.api.control

import com.galrizo.book.api.request.BookAdditionNoteBean
import com.galrizo.book.api.request.BookRemarkBean
import com.galrizo.book.api.request.BookRemarkReviewRequest
import com.galrizo.book.api.request.WrongQuestionInfoRequest
import com.galrizo.book.api.response.MergeQuestionInfoResponse
import com.galrizo.book.api.response.TrainingBean
import com.galrizo.book.api.response.TrainingReviewResponseBean
import com.galrizo.book.api.response.TrainingStatisticsBean
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 *   描述：据此学情提交批注相关接口定义
 */
interface BookRemarkController {

    /**
     * Posts the answer body for the training. The result is a Response<Void>, so no body is parsed
     * and the caller reads isSuccessful or code() to learn the outcome.
     */
    @POST("api/learning-book/practice/training/{trainingId}/answer")
    suspend fun submitAnswer(
        @Header("apptoken") token: String,
        @Header("Authorization") authorization: String,
        @Path("trainingId") trainingId: String,
        @Body bookRemarkBean: BookRemarkBean,
        @Query("version") appVersion: String
    ): Response<Void>

    /**
     * PUT with no body; only the status of the returned Response tells whether finish-mark was
     * accepted.
     */
    @PUT("api/learning-book/practice/training/{trainingId}/finish-mark")
    suspend fun finishReview(
        @Header("apptoken") token: String,
        @Header("Authorization") authorization: String,
        @Path("trainingId") trainingId: String,
        @Query("version") appVersion: String
    ): Response<Void>

    @GET("api/learning-book/practice/training/{trainingId}")
    suspend fun getTrainingByTrainingId(
        @Header("apptoken") token: String,
        @Header("Authorization") authorization: String,
        @Path("trainingId") trainingId: String,
        @Query("version") appVersion: String
    ): TrainingBean


    /**
     * The questionNo argument fills the {questionId} segment, so trainingId "t1" with questionNo
     * "3" gives api/learning-book/practice/training/t1/question/3/mark. The whole list is
     * serialized as one request body.
     */
    @POST("api/learning-book/practice/training/{trainingId}/question/{questionId}/mark")
    suspend fun review(
        @Header("apptoken") token: String,
        @Header("Authorization") authorization: String,
        @Path("trainingId") trainingId: String,
        @Path("questionId") questionNo: String,
        @Body subjectiveMarkList: ArrayList<BookRemarkReviewRequest>,
        @Query("version") appVersion: String
    ): TrainingReviewResponseBean

    @GET("api/learning-book/practice/training/{trainingId}/statistics")
    suspend fun syncStatistics(
        @Header("apptoken") token: String,
        @Header("Authorization") authorization: String,
        @Path("trainingId") trainingId: String,
        @Query("version") appVersion: String
    ): TrainingStatisticsBean

    /**
     * Batch lookup: all WrongQuestionInfoRequest items travel in a single POST body, and one list
     * of MergeQuestionInfoResponse comes back.
     */
    @POST("api/learning-book/resource/assignment/batch-query")
    suspend fun getQuestionInfo(
        @Header("apptoken") token: String,
        @Header("Authorization") authorization: String,
        @Body queryList: List<WrongQuestionInfoRequest>,
        @Query("version") appVersion: String
    ): List<MergeQuestionInfoResponse>


    /**
     * Attaches addition notes to one question of a training. Like submitAnswer it returns
     * Response<Void>, so a failure shows up as an unsuccessful Response, not an exception.
     */
    @POST("api/learning-book/practice/training/{trainingId}/question/{questionId}/addition")
    suspend fun submitAddition(
        @Header("apptoken") token: String,
        @Header("Authorization") authorization: String,
        @Path("trainingId") trainingId: String,
        @Path("questionId") questionId: String,
        @Body additionNoteBody: List<BookAdditionNoteBean>,
        @Query("version") appVersion: String
    ): Response<Void>

}
