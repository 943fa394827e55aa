/*
 * Review-mode data entry: like the remark version, but the answers may be any MultiItemEntity
 * list, plus an isFinishReview flag.
 */
package com.galrizo.book.lib.remark

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper

interface BookRemarkRVAdapterReviewImpl {

    fun setData(
        questionBeadWrapper: ArrayList<BookQuestionBeadWrapper>,
        answerBeanWrapper: ArrayList<out MultiItemEntity>,
        parentIndex: Int,
        isFinishReview: Boolean
    )
}
