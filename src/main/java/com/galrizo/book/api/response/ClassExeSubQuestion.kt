/*
 * Serializable holder for one second-level question of a classroom exercise: its id and type,
 * image and audio lists for stem, explanation and answer, and the option texts of an objective
 * question together with the index of its correct option.
 */
package com.galrizo.book.api.response

import java.io.Serializable

/**
 * 课堂练习二级题目列表
 */
class ClassExeSubQuestion : Serializable {
    var question_id = ""//二级题目Id
    var question_type = ""//二级题目类型
    var stem_image: List<BaseImg>? = null //题干，如果不是文本题，图片或音频STEM_MEDIA_ID
    var stem_audio: List<BaseImg>? = null
    var explanation_image: List<BaseImg>? = null//讲解，如果不是文本题，图片或音频EXPLANATION_MEDIA_ID
    var answer_image: List<BaseImg>? = null //答案，如果不是文本题，图片或音频ANSWER_MEDIA_ID
    /**
     * Option texts in display order, so objective_answer is read as an index into this list.
     */
    var objective_option: List<String>? = null //选择题A,B,C,D这样的 文本答案

    var objective_answer_text = ""//客观题答案，文本
    /**
     * 客观题答案，选择题对应optionId(objectiveOption下标)，判断题对应optionId（固定0或1，0表示ABCD里的A，即对，1表示CD里的D，即错）
     */
    var objective_answer = 0

    override fun toString(): String {
        return "ClassExeSubQuestion(question_id='$question_id', question_type='$question_type', stem_image=$stem_image, explanation_image=$explanation_image, answer_image=$answer_image, objective_option=$objective_option, objective_answer_text='$objective_answer_text', objective_answer=$objective_answer)"
    }
}
