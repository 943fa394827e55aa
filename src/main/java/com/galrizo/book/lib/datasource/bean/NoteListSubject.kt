/*
 * Pairs a user subject response with a mutable checked flag, initially false.
 */
package com.galrizo.book.lib.datasource.bean

import com.galrizo.book.api.response.UserSubjectResponse

/**
 *  Description : 笔记列表中的学科列表
 */
class NoteListSubject(var subjectResponse: UserSubjectResponse) {

  var isCheck: Boolean = false
}
