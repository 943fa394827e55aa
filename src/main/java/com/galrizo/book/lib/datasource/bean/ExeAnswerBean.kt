/*
 * Turns a class exercise answer response into a multi-type list item. The view type comes from the
 * response's sub-question type, and extra fields mark child questions, their position, and the
 * attached universal list entry.
 */
package com.galrizo.book.lib.datasource.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galrizo.book.api.response.BookQuestionType
import com.galrizo.book.api.response.ClassExeAnswerResponse
import com.galrizo.book.api.response.ClassExeUniversalListBean

import java.io.Serializable

/**
 *  Description : 布置练习答案实体
 */
class ExeAnswerBean(
  var classExeAnswerResponse: ClassExeAnswerResponse?
) : Serializable, MultiItemEntity {

  //  1.主观题 2.填空题 3.客观题 4.计算题 5.作业类辅助题 6.公共部分 7.无需互动题 99.其他
  fun getQuestionType(): BookQuestionType {
    // Falls back to code 99 when either the response or its subQuestionType is null.
    return BookQuestionType.getType(
      classExeAnswerResponse?.subQuestionType ?: 99
    )
  }

  /**
   * 是不是子题
   */
  var isChild: Boolean = false

  /**
   * getQuestionId reads this entry and returns an empty string when it is null, when its
   * questionId is null, or when isCusQuestion is true.
   */
  var universalBean: ClassExeUniversalListBean? = null

  //是子题的话，就是第几个子题了
  var order: Int = 0

  override val itemType: Int get() = getQuestionType().getCode()

  /**
   * 题目id
   */
  fun getQuestionId(): String {
    /*如果是C端加的 id == ""*/
    return universalBean?.run { if (isCusQuestion == true) "" else questionId } ?: ""
  }
}
