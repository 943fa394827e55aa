/*
 * Binds each handwriting response to the first review note across the reviewer entries whose
 * content equals the response id, mutating those entries, then emits the same list once.
 */
package com.galrizo.assignment.assignment

import android.text.TextUtils
import com.galrizo.api.response.HandwritingResponse
import com.galrizo.assignment.datasource.bean.ReviewsPeopleText
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * 设置附件的评语 并返回
 */
class StudyMaterialReviewsMatcher constructor(
    private val viewModel: AssignmentReviewsViewModel,
    private val dataList : List<ReviewsPeopleText>
) : Function<List<HandwritingResponse>, Observable<List<ReviewsPeopleText>>>{
    override fun apply(commentResponseList: List<HandwritingResponse>): Observable<List<ReviewsPeopleText>> {
        //排版体系图片绑定评论
        for (response in commentResponseList) {
            //每条评论只绑定第一个匹配的批注
            run bind@{
                dataList.forEach { people ->
                    people.reviewsList.forEach {
                        it.reviewNotes.forEach {
                            // Notes with empty content never match; a response with no match is
                            // dropped.
                            if (!TextUtils.isEmpty(it.content) && it.content.equals(
                                    response.id
                                )
                            ) {
                                it.notes = response
                                // Exits the run block, not the lambda, so only the search for this
                                // response ends and the loop continues with the next one.
                                return@bind
                            }
                        }
                    }
                }
            }
        }
        return Observable.just(dataList)
    }

}
