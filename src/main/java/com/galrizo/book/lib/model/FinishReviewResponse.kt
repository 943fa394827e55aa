/*
 * Forwards the view model's training id to the data source's finishReview; finishReview checks
 * isSuccessful on the result.
 */
package com.galrizo.book.lib.model

suspend fun finishReviewResponse(viewModel: BookRemarkReviewViewModel)
        = viewModel.dataSource.finishReview(viewModel.trainingId)
