/*
 * Remark-mode data entry: a single call takes question wrappers, answer wrappers and the parent
 * index.
 */
package com.galrizo.book.lib.remark

import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper

interface BookRemarkRVAdapterRemarkImpl {

    fun setData(
        questionBeadWrapper: ArrayList<BookQuestionBeadWrapper>,
        answerBeanWrapper: ArrayList<BookAnswerBeanWrapper>,
        parentIndex: Int
    )
}
