/*
 * Describes a named, checkable type or knowledge point entry, with a coded type enum and a lookup
 * from a numeric code.
 */
package com.galrizo.book.lib.datasource.bean

/**
 * Description: webview 传过来的数据 类型或知识点
 */
class ExeBookQuestionType(
  var name: String = "",
  val type: Type = Type.UNKNOWN,
  var isCheck: Boolean = false
) {

  enum class Type(var typeName: String, var code: Int) {
    UNKNOWN("UNKNOWN", -1),
    WRONG_QUESTION("WRONG", 1),
    TOPICAL_QUESTION("TYPICAL", 2),
    TRAINING_RECORD("TRAINING_RECORD", 3)
  }

  companion object {
    /**
     * Known codes map to their constants, so -1 gives UNKNOWN and 3 gives TRAINING_RECORD, but any
     * other code, such as 7, falls through to WRONG_QUESTION rather than UNKNOWN.
     */
    fun getTypeByCode(code: Int): Type {
      return when {
        code == Type.UNKNOWN.code -> Type.UNKNOWN
        code == Type.WRONG_QUESTION.code -> Type.WRONG_QUESTION
        code == Type.TOPICAL_QUESTION.code -> Type.TOPICAL_QUESTION
        code == Type.TRAINING_RECORD.code -> Type.TRAINING_RECORD
        else -> Type.WRONG_QUESTION
      }
    }
  }

  override fun toString(): String {
    return "ExeBookQuestionType(name='$name', type=$type, isCheck=$isCheck)"
  }

}
