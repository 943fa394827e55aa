/*
 * Serializable notebook record whose name and update time are set at construction, with the other
 * fields mutable and defaulting to zero, empty or false.
 */
package com.galrizo.book.lib.datasource.bean

import java.io.Serializable

/**
 *  Description : 学习手册bean
 */
class NoteBook(
  var bookName: String,
  var updateTime: String
) : Serializable {

  var createTime: Long = 0L
  var userId: Long = 0L
  var id: String = ""
  var subjectCode: String = ""
  var lineType: String = ""
  var isDefault: Boolean = false
}
