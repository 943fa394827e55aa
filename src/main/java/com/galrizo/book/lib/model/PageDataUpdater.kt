/*
 * Builds the current page snapshot from the question and answer lists and the view model's index,
 * and stores it on the view model. For a CHECKED submission it requests video explanation info for
 * the first question id instead of posting the snapshot here.
 */
package com.galrizo.book.lib.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.cache.SixthTimes

internal class PageDataUpdater(private val viewModel: BookRemarkReviewViewModel) :
    (ArrayList<BookQuestionBeadWrapper>?, ArrayList<MultiItemEntity>?) -> Unit {
    override fun invoke(questions: ArrayList<BookQuestionBeadWrapper>?, answers: ArrayList<MultiItemEntity>?) {
        // With five items in originData, index 4 is the last page; when originData is empty,
        // lastIndex is -1, so index 0 counts as both first and last.
        val firstPage = viewModel.index <= 0
        val lastPage = viewModel.index >= viewModel.originData.lastIndex
        val sixthTimes = SixthTimes(
            questions ?: arrayListOf(),
            answers ?: arrayListOf(),
            firstPage,
            lastPage,
            viewModel.index,
            viewModel.cantReview()
        )

        viewModel.currentPageDatas = sixthTimes
        // 已批改的需请求视听说播放资源
        if (viewModel.submitState == "CHECKED") {
            val questionId = questions?.firstOrNull()?.questionBean?.questionId ?: ""
            viewModel.syncVideoExplainInfo(questionId, 0)
        } else {
            viewModel.currentPageData.postValue(Pair(sixthTimes, null))
        }
    }
}
