/*
 * Declares Rx calls that request a comment on a question and that add or remove favorite
 * questions. Each one emits a Retrofit response with no body.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.response.FavoritesQuestionBean
import io.reactivex.Observable
import retrofit2.Response

interface CommentRequestNetSource {
    fun commentRequest(receiveId: String, questionId: String): Observable<Response<Void>>
    fun addFavorites(
        receiveId: String,
        typicalQuestionCreateCommand: List<FavoritesQuestionBean>
    ): Observable<Response<Void>>
    fun removeFavorites(questionIds: List<String>): Observable<Response<Void>>

}
