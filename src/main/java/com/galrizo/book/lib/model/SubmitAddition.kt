/*
 * Saves one question's corrections, then submits them for the training, all under a loading
 * indicator. It finally calls the handler.
 */
package com.galrizo.book.lib.model

import com.galrizo.book.lib.datasource.bean.WrongQuestionBean
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun BookRemarkReviewViewModel.submitAddition(
    wrongQuestionBean: WrongQuestionBean, handler: (Boolean) -> Unit
) {
    setLoadingLiveData(true, "正在保存订正数据")
    coroutineScope {
        async {
            val saveAdditionSuccess = saveAdditionHandle(wrongQuestionBean)
            logger.info("保存订正数据 saveAdditionSuccess:$saveAdditionSuccess")
            // Submission runs even if saving reported failure; both results are only logged.
            val submitSuccess = dataSource.submitAdditions(
                trainingId, wrongQuestionBean.questionId
            )
            logger.info("提交订正数据 submitSuccess:$submitSuccess")
        }.await()
    }
    dismissLoading()
    // The handler receives true whenever both calls return, whatever results were logged.
    handler(true)
}
