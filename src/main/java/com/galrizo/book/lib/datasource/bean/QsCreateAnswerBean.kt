/*
 * Option label for question creation, with checked and pressable flags.
 */
package com.galrizo.book.lib.datasource.bean

/**
 * @Description 创建配置答案
 */
class QsCreateAnswerBean(var answerName: String = "") {
    var isCheck = false
    var canPress = true
}
