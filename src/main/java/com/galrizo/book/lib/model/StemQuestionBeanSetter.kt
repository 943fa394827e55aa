package com.galrizo.book.lib.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper

internal object StemQuestionBeanSetter :
    (ArrayList<BookQuestionBeadWrapper>?, ArrayList<MultiItemEntity>?) -> Unit {
    override fun invoke(
        questionList: ArrayList<BookQuestionBeadWrapper>?,
        answerList: ArrayList<MultiItemEntity>?
    ) {
        val firstAnswerProvider = FirstAnswerBeanProvider(answerList)
        // Every stem question gets the same bean, taken from the first answer; other questions
        // keep their own.
        questionList?.forEach {
            if (it.isStemDTO) {
                it.questionBean = firstAnswerProvider()
            }
        }
    }
}
