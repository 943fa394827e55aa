/*
 * Loads a training's questions on the IO dispatcher, replaces originData with them, and publishes
 * the submit state and title. It then opens one question by index, or opens none if the index is
 * negative.
 */
package com.galrizo.book.lib.model

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BookRemarkReviewViewModel.initOriginalData(
    trainingId: String, index: Int
) {
    val data = withContext(Dispatchers.IO) {
        initOriginalDataPair(this@initOriginalData, trainingId)
    }
    logger.info("initOriginalData trainingId:$trainingId index:$index training.size:${data.first.size}")
    originData.clear()
    originData.addAll(data.first)
    submitState = data.second.submitState
    titleEvent.postValue(data.second.name)
    // A negative index opens no question, and initIsCheckMap then receives true.
    val hasIndex: Boolean = index >= 0
    initIsCheckMap(!hasIndex)
    if (hasIndex) {
        // An index past the end is clamped to the last item, so index 7 with 5 items opens index
        // 4.
        getData(
            getApplication(), if (index >= data.first.size) originData.size -
                    1 else index
        )
    }
}
