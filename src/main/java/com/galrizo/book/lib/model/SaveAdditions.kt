/*
 * Saves one question's corrections behind a loading indicator, runs the caller's handler, then
 * posts isFinish.
 */
package com.galrizo.book.lib.model

import com.galrizo.book.lib.datasource.bean.WrongQuestionBean
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun BookRemarkReviewViewModel.saveAdditions(
    wrongQuestionBean: WrongQuestionBean, handler: () -> Unit, isFinish: Boolean
) {
    setLoadingLiveData(true, "开始保存订正数据")
    // The awaited async suspends until saving and the handler both finish, so loading is dismissed
    // only afterwards.
    coroutineScope {
        async {
            saveAdditionHandle(wrongQuestionBean).let {
                logger.info("保存订正数据 success:$it")
            }
            handler()
        }.await()
    }
    dismissLoading()
    finishLiveData.postValue(isFinish)
}
