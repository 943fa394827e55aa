/*
 * Declares Rx streams that fetch note items for one question of a received assignment, or for a
 * received study material.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.response.TargetNoteItem
import io.reactivex.Observable

interface CommentDataNetSource {

    fun syncComment(receivedId: String, questionId: String): Observable<List<TargetNoteItem>>

    fun syncStudyMaterialComment(receivedId: String): Observable<List<TargetNoteItem>>
}
