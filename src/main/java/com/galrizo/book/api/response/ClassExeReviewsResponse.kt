/*
 * One student's remarks for each question, plus an isChecked selection flag that defaults to
 * false.
 */
package com.galrizo.book.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @description 描述 获取班级评语数据  作答的学生个别评语
 */
class ClassExeReviewsResponse : Serializable, Cloneable {

    @SerializedName("studentUserId")
    var studentUserId: Int = 0 //学生id

    var studentUserName: String = "" //学生姓名

    @SerializedName("interactiveStemQuestionAppraiseList")
    var interactiveStemQuestionAppraiseList: MutableList<QuestionAppraiseDTO> =
        mutableListOf() //问题评语 列表

    //是否选中评语 默认false
    var isChecked: Boolean = false

    /**
     * toMutableList gives the clone its own list, so adding or removing entries leaves the
     * original untouched. The QuestionAppraiseDTO items themselves are still shared between both
     * objects.
     */
    override fun clone(): ClassExeReviewsResponse {
        val newevt = ClassExeReviewsResponse()
        newevt.isChecked = isChecked
        newevt.studentUserName = studentUserName
        newevt.studentUserId = studentUserId
        newevt.interactiveStemQuestionAppraiseList =
            interactiveStemQuestionAppraiseList.toMutableList()
        return newevt
    }
}
