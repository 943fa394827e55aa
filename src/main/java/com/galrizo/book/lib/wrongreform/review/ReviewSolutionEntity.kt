/*
 * Holds one solution row for a multi-type review list; the item type it reports makes the adapter
 * render it with the solution view.
 */
package com.galrizo.book.lib.wrongreform.review

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galrizo.book.api.response.ImageRaw

data class ReviewSolutionEntity(
    val index: Int,
    val isAnswer: Boolean,
    val imageItem: ImageRaw?,
    var isFirst: Boolean,
    val isShowEmpty: Boolean = false,
    val hasData: Boolean = true
) : MultiItemEntity {
    override val itemType: Int
        get() = AbsStudentReviewAnswerAdapter.CODE_SOLUTION

}
