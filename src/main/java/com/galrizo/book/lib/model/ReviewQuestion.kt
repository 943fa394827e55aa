/*
 * Sends the recorded answers for one question to the data source on the IO dispatcher. It stores
 * the returned check state for the question picker.
 */
package com.galrizo.book.lib.model

import com.galrizo.book.lib.dialog.QuestionNumChooseDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BookRemarkReviewViewModel.reviewQuestion(
    currentIndex: Int,
    syncCheckFinish: Boolean?
) {
    val list = answerMap[currentIndex]
    val questionId = originData[currentIndex].trainingList.questionId
    // If no answers are recorded, nothing is sent; questionId is read first, so currentIndex must
    // be valid in originData.
    if (list == null) return
    val bean = withContext(Dispatchers.IO) {
        dataSource.review(
            trainingId, questionId, buildReviewResult(
                list
            )
        )
    }
    putIsCheckMap(
        currentIndex, QuestionNumChooseDialog.Entity().apply {
            // Picker entries are numbered from one, so currentIndex 0 shows as 1.
            index = currentIndex + 1
            // A null response is recorded as unchecked with an empty mark result.
            isChecked = bean?.isChecked ?: false
            markResult = bean?.markResult ?: ""
        }
    )
    // Only an explicit true runs checkReviewState; null and false skip it.
    if (syncCheckFinish == true) checkReviewState()
}
