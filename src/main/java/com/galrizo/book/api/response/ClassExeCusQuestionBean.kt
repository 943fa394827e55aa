/*
 * Serializable custom question made of one content image plus sub-questions; questionId is not
 * stored and always returns the fixed value "stem".
 */
package com.galrizo.book.api.response

import java.io.Serializable

/**
 * @description 描述 自定义题目内容
 */
class ClassExeCusQuestionBean : Serializable {
    val questionId: String
        get() = "stem"
    var questionType: String = ""
    var content: BaseImg? = null
    var quesList: MutableList<ClassExeCusSubQuestion> = mutableListOf()

    override fun toString(): String {
        return "ClassExeCusQuestionBean(questionType='$questionType', content=$content, quesList=$quesList)"
    }
}
