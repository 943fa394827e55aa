/*
 * Holds one sub-question's answer text and answer image, and can be serialized and cloned.
 */
package com.galrizo.book.lib.datasource.bean

import java.io.Serializable

/**
 * 作答内容
 *
 * @property subQuestionId 子问题的id
 * @property answer 作答文本
 * @property answerImage 作答轨迹
 *
 */
class ContentAnswer(
  val subQuestionId: String?,
  val answer: String?,
  val answerImage: AnswerImage?
) : Serializable, Cloneable {

  /**
   * The copy shares the id and answer strings, which are immutable, while the answer image is
   * replaced by its own clone, or stays null.
   */
  public override fun clone(): ContentAnswer {
    return ContentAnswer(
      subQuestionId,
      answer,
      answerImage?.clone()
    )
  }

  override fun toString(): String {
    return "ContentAnswer(subQuestionId=$subQuestionId, answer=$answer," +
        " answerImage=$answerImage, )"
  }

}
