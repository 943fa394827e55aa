/*
 * Serializable question node holding its type, images, ordering fields and objective options, with
 * child questions nested recursively.
 */
package com.galrizo.book.api.response

import java.io.Serializable
import java.util.ArrayList

class Content : Serializable {

    var id: String = ""
    var questionType = ""
    var stemImage = Img()
    var explanationImage = Img()
    var answerImage = Img()
    var isChild = false
    var order: Int = 0
    var sort: Int = 0
    var objectiveAnswerTexts: List<String> = ArrayList()

    /**
     * 选择题ABCDE文本
     */
    var objectiveOption: List<String> = ArrayList()

    /**
     * 选择题答案
     */
    var objectiveAnswer = 0

    /**
     * Children are Content too, so the tree can nest to any depth. The default is an empty list,
     * not null.
     */
    var subQuestions: List<Content> = ArrayList()

}
