/*
 * Pairs a sub-question's answer text and answer image with its appraisal remark and raw remark.
 * clone gives a copy that can be edited separately.
 */
package com.galrizo.book.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class QuestionAppraiseDTO : Serializable, Cloneable {
    @SerializedName("subQuestionId")
    var subQuestionId: String = ""

    @SerializedName("answer")
    var answer: String = ""

    @SerializedName("answerImage")
    var answerImage: ExeAnswerImgList? = null

    @SerializedName("appraiseRemark")
    var appraiseRemark: AppraiseRemarkResponse? = null

    @SerializedName("rawRemark")
    var rawRemark: NoteWritingResponse? = null

    /**
     * answerImage and appraiseRemark are copied through their own clone, and null stays null.
     * rawRemark is the same object in both copies, so a change to it shows in each.
     */
    public override fun clone(): QuestionAppraiseDTO = QuestionAppraiseDTO().apply {
        subQuestionId = this@QuestionAppraiseDTO.subQuestionId
        answer = this@QuestionAppraiseDTO.answer
        answerImage = this@QuestionAppraiseDTO.answerImage?.clone()
        appraiseRemark = this@QuestionAppraiseDTO.appraiseRemark?.clone()
        rawRemark = this@QuestionAppraiseDTO.rawRemark
    }

    /**
     * rawRemark is left out of this text.
     */
    override fun toString(): String =
            "QuestionAppraiseDTO(subQuestionId='$subQuestionId', answer='$answer', answerImage=$answerImage, appraiseRemark=$appraiseRemark)"
}
