/*
 * Returns the bean of the first answer item when that item is a BookAnswerBeanWrapper; a null or
 * empty list, or a different first item, gives null.
 */
package com.galrizo.book.lib.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.datasource.bean.BookQuestionBean

internal class FirstAnswerBeanProvider(private val answer: ArrayList<MultiItemEntity>?) :
    () -> BookQuestionBean? {
    override fun invoke(): BookQuestionBean? {
        return (answer?.firstOrNull() as? BookAnswerBeanWrapper)?.bean
    }
}
