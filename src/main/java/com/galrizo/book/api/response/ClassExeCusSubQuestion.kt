/*
 * One sub-question of a custom question, with its id and any number of answer strings.
 */
package com.galrizo.book.api.response

import java.io.Serializable

/**
 * @description 描述  自定义习题内容  子题
 */
class ClassExeCusSubQuestion : Serializable {
    var questionId: String = ""

    var answer: MutableList<String> = mutableListOf()

    override fun toString(): String {
        return "ClassExeCusSubQuestion(questionId='$questionId', answer=$answer)"
    }
}
