/*
 * Serializable regular exercise question. Only sub_questions is nullable with no default list, so
 * callers must handle null; the other fields default to zero or an empty string.
 */
package com.galrizo.book.api.response

import java.io.Serializable

/**
 * @description 描述  课堂练习子题习题数据
 */
class ClassExeQuestionBean : Serializable {
    var index: Int = 0 // 题序号
    var question_id: String = "" // 题id
    var question_type: String = "" // 题类型
    var question_name: String = "" // 题名称
    var difficulty: Int = 0 // 难度
    var sub_questions: MutableList<ClassExeSubQuestion>? = null // 子题列表

    override fun toString(): String {
        return "ClassExeQuestionBean(index=$index, question_id='$question_id', question_type='$question_type', question_name='$question_name', difficulty=$difficulty, sub_questions=$sub_questions)"
    }
}
