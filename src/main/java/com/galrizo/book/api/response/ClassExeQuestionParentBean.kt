/*
 * Wrapper whose questions list receives the parsed regular exercise questions.
 */
package com.galrizo.book.api.response

/**
 * @description 描述  课堂练习的解析bean
 */
class ClassExeQuestionParentBean {
    var questions: MutableList<ClassExeQuestionBean> = mutableListOf()
}
