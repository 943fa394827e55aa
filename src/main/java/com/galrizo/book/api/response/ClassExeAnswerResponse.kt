package com.galrizo.book.api.response

import com.galrizo.book.api.util.GsonUtils

/**
 * @description 描述  学生答题情况数据
 */
class ClassExeAnswerResponse {

    var subQuestionType: Int = 0

    var isTypicalCollect: Boolean = false // 是否收藏典型题目 true 已收藏 false 未收藏

    var answerImage: ExeAnswerImgList? = null // 师生作答内容

    var rawRemark: NoteWritingResponse? = null // 点评内容 展示为老师点评

    var classroomRemarkList: List<ClassroomRemarkResponse>? = null //课堂点评即评语列表

    var subQuestionId: String = ""

    var accuracyRate: Float = 0.0f // 正确率

    var answer: String = "" // 标准答案

    var isRight: Int = -1

    fun getAuxContent(): AuxContent? {
        // Returns null when there is no remark or its auxContent is null or empty; otherwise
        // auxContent is parsed as JSON into AuxContent.
        if (rawRemark == null || rawRemark?.auxContent.isNullOrEmpty()) return null
        return GsonUtils.toBean(rawRemark!!.auxContent, AuxContent::class.java) // 点评内容 展示为老师点评
    }

}
