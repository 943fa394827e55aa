/*
 * Receives the review list built for the current question, stores it in the view model's answer
 * map under the current index, then passes it with the question list to setData.
 */
package com.galrizo.book.lib.model

import com.chad.library.adapter.base.entity.MultiItemEntity

internal class AnswerMapStorer(private val outer: BuildDataTask)
    : (ArrayList<MultiItemEntity>) -> Unit {
    override operator fun invoke(answerList: ArrayList<MultiItemEntity>) {
        outer.viewModel.answerMap
                .put(outer.viewModel.index, answerList)

        outer.setData(
                outer.questionList,
                answerList
        )
    }
}
