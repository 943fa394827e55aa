package com.galrizo.book.lib.remark

import com.galrizo.book.lib.enums.MarkResultType

import java.io.Serializable

/**
 * 题目复核实体类
 *
 */
data class QuestionReviewBean(
  val index: Int, //序号
  val isChecked: Boolean, //是否选中
  val reviewState: MarkResultType //复核状态
) : Serializable
