/*
 * Declares the suspend network calls behind an assignment's detail view: its stem list, its
 * receive state, the question ids that have comment requests, and the favorited questions.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.response.AssignmentStemDTO
import com.galrizo.api.response.FavoritesQuestionBean
import com.galrizo.api.response.WithdrawBean

interface AssignmentDetailsNetSource {
    suspend fun suspendSyncAssignmentStemList(receivedId: String?): AssignmentStemDTO
    suspend fun suspendWithdraw(receiveId: String?): WithdrawBean
    suspend fun getCommentQuestionsRequested(receiveId: String?): List<String>
    suspend fun getFavoriteList(receiveId: String?): List<FavoritesQuestionBean>
}
