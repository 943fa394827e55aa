/*
 * A heading row for the multi-type review answer list, typed by the adapter's title code.
 */
package com.galrizo.book.lib.remark

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ReviewTitleEntity(val title: String) : MultiItemEntity {

  override val itemType: Int
    get() = BaseBookRemarkReviewAnswerAdapter.CODE_TITLE

}
