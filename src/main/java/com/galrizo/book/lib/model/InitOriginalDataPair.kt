/*
 * Loads a training by id, lets the data source handle local additions for it, then builds the
 * wrong-question list from the same bean and returns both as a pair.
 */
package com.galrizo.book.lib.model

import com.galrizo.book.api.response.TrainingBean
import com.galrizo.book.lib.datasource.bean.WrongQuestionBean

suspend fun initOriginalDataPair(viewModel: BookRemarkReviewViewModel,
                                 trainingId: String
): Pair<List<WrongQuestionBean>, TrainingBean> {
    val bean = viewModel.dataSource.getTrainingById(trainingId)

    exception@ run {
        viewModel.dataSource.handlerFillLocalAdditions(
                trainingId, bean
        )
    }

    // This runs after the additions step, so the list is built from the bean as that step left it.
    val questionList = viewModel.dataSource.createDataByTrainingBean(bean)

    return Pair(questionList, bean)
}
