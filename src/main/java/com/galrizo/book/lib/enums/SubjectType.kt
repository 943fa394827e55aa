/*
 * Gives each subject category a display name, and SUBJECT_NONE is labeled unknown.
 */
package com.galrizo.book.lib.enums

/**
 * 类型科目情况
 */
enum class SubjectType(val typeName: String) {
   SUBJECT_WRONG_TOPIC("错题"),
   SUBJECT_TYPICAL("典型题"),
   SUBJECT_NOTE("笔记本"),
   SUBJECT_RECORD("课堂记录"),
   SUBJECT_NONE("未知")
}
