/*
 * Submits the finished review, then refreshes its statistics. Both requests run in turn on the IO
 * dispatcher, and the loading indicator is dismissed at the end.
 */
package com.galrizo.book.lib.model

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun finishReview(viewModel: BookRemarkReviewViewModel) {
    val response = withContext(Dispatchers.IO) {
        finishReviewResponse(viewModel)
    }

    viewModel.logger.info(
            "finishReview " +
                    "isSuccessful:${response.isSuccessful}"
    )
    //设置提交状态
    if (response.isSuccessful) viewModel.submitState = "CHECKED"
    // Statistics are fetched whether or not the submit succeeded.
    val statistics = withContext(Dispatchers.IO) {

        finishReviewStatistics(viewModel)
    }
    // The labelled run lets a null result skip only the post, so dismissLoading below still runs.
    result@ run {
        viewModel.logger.info("finishReview statistics:$statistics")
        //更新统计数据
        statistics ?: return@run
        viewModel.trainingStatisticsEvent
                .postValue(
                        Pair(
                                viewModel.trainingId,
                                statistics
                        )
                )
    }

    viewModel.dismissLoading()
}
