/*
 * Holds one solution row, answer or not and possibly without an image, for the multi-type review
 * list adapter.
 */
package com.galrizo.book.lib.remark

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

  /**
   * A fixed type code makes the adapter use its solution layout.
   */
  override val itemType: Int
    get() = BaseBookRemarkReviewAnswerAdapter.CODE_SOLUTION
}
