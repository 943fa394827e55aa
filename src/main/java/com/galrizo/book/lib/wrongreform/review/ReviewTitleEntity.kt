/*
 * Holds a heading row for the review list; its item type routes it to the adapter's title view.
 */
package com.galrizo.book.lib.wrongreform.review

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ReviewTitleEntity(
        val title: String
) : MultiItemEntity {
    override val itemType: Int
        get() = AbsStudentReviewAnswerAdapter.CODE_TITLE
}
