/*
 * Sends comment-request and favorite add and remove calls through one lazily created instance.
 * Each method reads Assignment.userInfo at call time, builds the CommentRequestController service
 * on the Rx Retrofit, and composes the result with ResponseTransformer.handleResult using the
 * shared exception filter. This gives all three calls the same error path.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.CommentRequestController
import com.galrizo.api.response.FavoritesQuestionBean
import com.galrizo.assignment.Assignment
import com.galrizo.net.rxapi.ResponseTransformer
import io.reactivex.Observable
import kotlin.LazyThreadSafetyMode
import retrofit2.Response

class CommentRequestNetSourceImpl private constructor() : CommentRequestNetSource {

    companion object {
        /**
         * SYNCHRONIZED lazy creates the object only once, even if several threads first read
         * instance at the same moment. With the constructor private, this is the only way to get
         * an instance.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            CommentRequestNetSourceImpl()
        }
    }

    override fun removeFavorites(questionIds: List<String>): Observable<Response<Void>> {
        val userInfo = Assignment.userInfo
        // The question ids are sent under the courseIdList parameter name, together with the
        // logged-in user id.
        return Assignment.rxAssignmentRetrofit.createService(CommentRequestController::class.java)
            .removeFavorites(
                userInfo.appToken,
                userInfo.authorization,
                userInfo.loginUserId,
                version = "1.0",
                courseIdList = questionIds
            ).compose(ResponseTransformer.handleResult(Assignment.exceptionFilterHandle))
    }

    override fun addFavorites(
        receiveId: String,
        typicalQuestionCreateCommand: List<FavoritesQuestionBean>
    ): Observable<Response<Void>> {
        val userInfo = Assignment.userInfo
        // These arguments are positional, and the logged-in user id sits between receiveId and the
        // favorites list, so a change to the controller's parameter order must be mirrored here.
        return Assignment.rxAssignmentRetrofit.createService(CommentRequestController::class.java)
            .addFavorites(
                userInfo.appToken,
                userInfo.authorization,
                receiveId,
                userInfo.loginUserId,
                typicalQuestionCreateCommand,
                "1.0"
            ).compose(ResponseTransformer.handleResult(Assignment.exceptionFilterHandle))
    }

    override fun commentRequest(receiveId: String, questionId: String): Observable<Response<Void>> {
        val userInfo = Assignment.userInfo
        return Assignment.rxAssignmentRetrofit.createService(CommentRequestController::class.java)
            .commentRequest(
                userInfo.appToken,
                userInfo.authorization,
                version = "1.0",
                receivedId = receiveId,
                questionId = questionId
            )
            .compose(ResponseTransformer.handleResult(Assignment.exceptionFilterHandle))
    }


}
