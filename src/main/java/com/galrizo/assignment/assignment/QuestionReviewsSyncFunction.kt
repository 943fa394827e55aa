/*
 * Groups a flat list of student reviews into one entry per student, then fetches the handwriting
 * comments referenced by their notes and attaches them before emitting the grouped list. Note
 * contents act as comment ids: they are collected, synced on the io scheduler, and each response
 * is matched back by id.
 */
package com.galrizo.assignment.assignment

import android.text.TextUtils
import com.galrizo.api.response.ReviewsListResponse
import com.galrizo.assignment.cache.CommentReviewsType
import com.galrizo.assignment.datasource.bean.ReviewsPeopleText
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * 题目学生批阅记录处理
 */
class QuestionReviewsSyncFunction constructor(private val viewModel: AssignmentReviewsViewModel
) : Function<List<ReviewsListResponse>, Observable<List<ReviewsPeopleText>>> {
    override fun apply(it: List<ReviewsListResponse>): Observable<List<ReviewsPeopleText>> {
        //学生批阅列表
        val reviewsPeoPleTextList = ArrayList<ReviewsPeopleText>()
        if (it.isEmpty()) return Observable.just(reviewsPeoPleTextList)
        // Only positive student ids merge; e.g. ids [5, 7, 5] give two entries, 5 holding two
        // reviews, while each review with id 0 gets its own entry.
        for (i in it.indices) {
            val studentReviews = it[i]
            var hit = false
            for (itemText in reviewsPeoPleTextList) {
                if (itemText.studentId > 0 && itemText.studentId == studentReviews.studentId) {
                    itemText.reviewsList.add(studentReviews)
                    hit = true
                }
            }
            if (!hit) {
                val itemText = ReviewsPeopleText(CommentReviewsType.REVIEWS)
                itemText.reviewsList.add(studentReviews)
                itemText.studentId = (studentReviews.studentId)
                reviewsPeoPleTextList.add(itemText)
            }
        }
        //学生批阅列表评论同步
        val commentArrayList = ArrayList<String>()
        for (peoPLeText in reviewsPeoPleTextList) {
            for (list in peoPLeText.reviewsList) {
                for (comment in list.reviewNotes) {
                    comment.content?.let { commentArrayList.add(it) }
                }
            }
        }
        // No referenced comments means no network call; the grouped list is emitted as is.
        if (commentArrayList.isEmpty()) return Observable.just(reviewsPeoPleTextList)
        return viewModel.remartDataNetSource
            .syncRemarkList(commentArrayList).subscribeOn(
                viewModel.mSchedulerProvider.io())
            .flatMap { commentResponseList ->
                //排版体系图片绑定评论
                for (commentResponse in commentResponseList) {
                    //每条评论只绑定第一个匹配的批注
                    run bind@{
                        reviewsPeoPleTextList.forEach {
                            it.reviewsList.forEach {
                                it.reviewNotes.forEach {
                                    // Notes with empty content never match.
                                    if (!TextUtils.isEmpty(it.content) && it.content.equals(
                                            commentResponse.id
                                        )
                                    ) {
                                        it.notes = commentResponse
                                        // return@bind exits the run block rather than the lambda,
                                        // ending the search for this response only.
                                        return@bind
                                    }
                                }
                            }
                        }
                    }
                }
                // Emits the list mutated in place after all responses are bound.
                Observable.just(reviewsPeoPleTextList)
            }
    }

}
