/*
 * Fetches statistics for the view model's training id; finishReview posts them only when non-null.
 */
package com.galrizo.book.lib.model

suspend fun finishReviewStatistics(viewModel: BookRemarkReviewViewModel)
        = viewModel.dataSource.syncStatistics(viewModel.trainingId)
