/*
 * Declares the Retrofit endpoints that submit work on a practice question. submitReview posts
 * subjective marking results as a suspend call and returns only the HTTP response. submitAnswer
 * posts answers for a question of the practice. submitSimilarAnswer posts answers to a similar
 * question, keyed by the question it was derived from. Both answer calls return an unparsed body
 * through an Observable.
 */
package com.galrizo.book.api.control

import com.galrizo.book.api.request.BookReformVO
import com.galrizo.book.api.request.ReformResultBean
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The Kotlin parameter wrongQuestionId fills the practiceId path segment in all three calls.
 * submitSimilarAnswer takes userId as Int?, and Retrofit rejects a null path value when it builds
 * the request.
 */
interface BookReformDetailController {


    //提交主观题批改结果
    @POST("api/learning-book/practice/{practiceType}/{practiceId}/user/{userId}/question/{questionId}/mark")
    suspend fun submitReview(@Header("apptoken") appToken: String,
                             @Header("Authorization") authorization: String,
                             @Path("practiceType") practiceType: String,
                             @Path("practiceId") wrongQuestionId: String,
                             @Path("userId") userId: String,
                             @Path("questionId") questionId: String,
                             @Body subjectiveMarkList: List<ReformResultBean>,
                             @Query("version") version: String
    ): Response<Void>

    /**
     * 提交答案
     */
    @POST("api/learning-book/practice/{practiceType}/{practiceId}/user/{userId}/question/{questionId}/answer")
    fun submitAnswer(@Header("apptoken") appToken: String,
                     @Header("Authorization") authorization: String,
                     @Path("practiceType") practiceType: String,
                     @Path("practiceId") wrongQuestionId: String,
                     @Path("userId") userId: String,
                     @Path("questionId") questionId: String,
                     @Body bookReformVOs: List<BookReformVO>,
                     @Query("version") version: String
    ): Observable<ResponseBody>

    /**
     * 提交用户答案
     */
    @POST("api/learning-book/practice/{type}/{practiceId}/user/{userId}/similar-question/{originQuestionId}/answer")
    fun submitSimilarAnswer(@Header("apptoken") appToken: String,
                            @Header("Authorization") authorization: String,
                            @Path("type") type: String,
                            @Path("practiceId") wrongQuestionId: String,
                            @Path("userId") userId: Int?,
                            @Path("originQuestionId") originQuestionId: String,
                            @Body practiceAnswerList: List<BookReformVO>,
                            @Query("version") version: String
    ): Observable<ResponseBody>
}
