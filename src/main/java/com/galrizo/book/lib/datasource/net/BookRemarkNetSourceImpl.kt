/*
 * Implements BookRemarkNetSource with suspend calls. Each method takes a BookRemarkController from
 * SchoolBook's coroutine Retrofit wrapper and fills the token and authorization from
 * SchoolBook.userInfo, with appVersion "1.0". It then returns the controller's result unchanged.
 * Unlike the Rx sources, nothing here goes through ResponseTransformer or the exception filter
 * handle. Errors and non-success responses therefore reach the caller exactly as the controller
 * produces them.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.control.BookRemarkController
import com.galrizo.book.api.request.BookAdditionNoteBean
import com.galrizo.book.api.request.BookRemarkBean
import com.galrizo.book.api.request.BookRemarkReviewRequest
import com.galrizo.book.api.request.WrongQuestionInfoRequest
import com.galrizo.book.api.response.MergeQuestionInfoResponse
import com.galrizo.book.api.response.TrainingBean
import com.galrizo.book.api.response.TrainingReviewResponseBean
import com.galrizo.book.api.response.TrainingStatisticsBean
import com.galrizo.book.lib.SchoolBook

import retrofit2.Response

class BookRemarkNetSourceImpl : BookRemarkNetSource {
    /**
     * Named arguments bind each value to its controller parameter, so reordering the controller's
     * parameters cannot swap trainingId and the bean.
     */
    override suspend fun submitAnswer(
        trainingId: String,
        bean: BookRemarkBean
    ): Response<Void> {
        return SchoolBook.getBookCoroutinesRetrofit()
            .createService(BookRemarkController::class.java)
            .submitAnswer(
                token = SchoolBook.userInfo.appToken,
                authorization = SchoolBook.userInfo.authorization,
                trainingId = trainingId,
                bookRemarkBean = bean,
                appVersion = "1.0"
            )
    }

    /**
     * questionId and the note list are sent together, and an empty additionNoteBody is forwarded
     * as it is.
     */
    override suspend fun submitAddition(
        trainingId: String,
        questionId: String,
        additionNoteBody: List<BookAdditionNoteBean>
    ): Response<Void> {
        return SchoolBook.getBookCoroutinesRetrofit()
            .createService(BookRemarkController::class.java)
            .submitAddition(
                token = SchoolBook.userInfo.appToken,
                authorization = SchoolBook.userInfo.authorization,
                trainingId = trainingId,
                questionId = questionId,
                additionNoteBody = additionNoteBody,
                appVersion = "1.0"
            )
    }

    /**
     * Delegates to the controller's getTrainingByTrainingId and returns the parsed TrainingBean.
     */
    override suspend fun getTrainingById(trainingId: String): TrainingBean {
        return SchoolBook.getBookCoroutinesRetrofit()
            .createService(BookRemarkController::class.java)
            .getTrainingByTrainingId(
                token = SchoolBook.userInfo.appToken,
                authorization = SchoolBook.userInfo.authorization,
                trainingId = trainingId,
                appVersion = "1.0"
            )
    }

    /**
     * Sends the whole query list in one request and returns the merged responses; unlike the other
     * calls, this one takes no trainingId.
     */
    override suspend fun getQuestionInfo(queryList: List<WrongQuestionInfoRequest>): List<MergeQuestionInfoResponse> {
        return SchoolBook.getBookCoroutinesRetrofit()
            .createService(BookRemarkController::class.java)
            .getQuestionInfo(
                token = SchoolBook.userInfo.appToken,
                authorization = SchoolBook.userInfo.authorization,
                queryList = queryList,
                appVersion = "1.0"
            )
    }

    /**
     * The caller's questionId is passed as the controller's questionNo argument.
     */
    override suspend fun review(
        trainingId: String,
        questionId: String,
        subjectiveMarkList: ArrayList<BookRemarkReviewRequest>
    ): TrainingReviewResponseBean {
        return SchoolBook.getBookCoroutinesRetrofit()
            .createService(BookRemarkController::class.java)
            .review(
                token = SchoolBook.userInfo.appToken,
                authorization = SchoolBook.userInfo.authorization,
                trainingId = trainingId,
                questionNo = questionId,
                subjectiveMarkList = subjectiveMarkList,
                appVersion = "1.0"
            )
    }

    /**
     * Returns the Response<Void> without inspecting it, so the caller must check whether finishing
     * the review succeeded.
     */
    override suspend fun finishReview(trainingId: String): Response<Void> {
        return SchoolBook.getBookCoroutinesRetrofit()
            .createService(BookRemarkController::class.java)
            .finishReview(
                token = SchoolBook.userInfo.appToken,
                authorization = SchoolBook.userInfo.authorization,
                trainingId = trainingId,
                appVersion = "1.0"
            )
    }

    /**
     * Returns the TrainingStatisticsBean for the given training directly, without any
     * post-processing.
     */
    override suspend fun syncStatistics(trainingId: String): TrainingStatisticsBean {
        return SchoolBook.getBookCoroutinesRetrofit()
            .createService(BookRemarkController::class.java)
            .syncStatistics(
                token = SchoolBook.userInfo.appToken,
                authorization = SchoolBook.userInfo.authorization,
                trainingId = trainingId,
                appVersion = "1.0"
            )
    }
}
