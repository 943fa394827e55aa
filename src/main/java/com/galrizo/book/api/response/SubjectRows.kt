package com.galrizo.book.api.response

import java.io.Serializable

/**
 * 科目
 */
data class SubjectRows(
   val id: Long,
   val notebookNumber: String = "0",
   val subjectCode: String,
   val subjectName: String,
   var userId: Long,
   var typicalNumber: Int = 0,
   var wrongNumber: Int = 0,
   var classRecordCount: Int = 0,

   var isSystem: Boolean = false,
) : Serializable
