/*
 * Holds all remarks for one question, identified by questionId.
 */
package com.galrizo.book.api.response

/**
 * @description 描述 课堂练习评语数据
 */
class ClassExeCommentResponse {
    var subQuestionType: Int = 0
    var questionId: String = "" // 题id
    var remarks: MutableList<ClassRecordRemark> = mutableListOf()

}
