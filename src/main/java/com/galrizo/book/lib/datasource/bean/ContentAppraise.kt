/*
 * Holds a sub-question id with its appraisal remark; clone() shares the id string and substitutes
 * appraiseRemark.clone(), keeping null when the remark is null.
 */
package com.galrizo.book.lib.datasource.bean

import java.io.Serializable

/**
 * 批阅内容
 *
 * @property subQuestionId 子问题的id
 * @property appraiseRemark 老师点评
 */
class ContentAppraise(
  val subQuestionId: String?,
  val appraiseRemark: AppraiseRemark?
) : Serializable, Cloneable {
  public override fun clone(): ContentAppraise {
    return ContentAppraise(
      subQuestionId, appraiseRemark?.clone()
    )
  }

  override fun toString(): String {
    return "ContentAppraise(subQuestionId=$subQuestionId, appraiseRemark=$appraiseRemark)"
  }
}
