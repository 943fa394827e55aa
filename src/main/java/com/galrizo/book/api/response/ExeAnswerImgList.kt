/*
 * Serializable, cloneable set of image ids for one exercise answer: stem and answer ids, attached
 * images and a handwriting id. @SerializedName fixes the Gson JSON keys to the property names.
 */
package com.galrizo.book.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 *
--班级内图片
 **/
class ExeAnswerImgList : Serializable,Cloneable {

    /**
     *
    --题干图片id
     */
    @SerializedName("stemImages")
    var stemImages: String = ""

    /**
     *
    --答案图片id
     */
    @SerializedName("answerImages")
    var answerImages: String = ""

    /**
     *
    --题目附加图片id
     */
    @SerializedName("attachedImages")
    var attachedImages: List<AttachImg>? = null

    /**
     *
    --手写批注id
     */
    @SerializedName("answerHandwritingId")
    var answerHandwritingId = ""

    /**
     * Copies field by field into a new object. The copy refers to the same attachedImages list as
     * the original, so the two share that list rather than each holding its own.
     */
    public override fun clone(): ExeAnswerImgList {
        val exeAnswerImgList = ExeAnswerImgList()
        exeAnswerImgList.stemImages = stemImages
        exeAnswerImgList.answerImages = answerImages
        exeAnswerImgList.attachedImages = attachedImages
        exeAnswerImgList.answerHandwritingId = answerHandwritingId
        return exeAnswerImgList
    }

    override fun toString(): String {
        return "ClassReviewsImg(stemImages='$stemImages', answerImages='$answerImages', attachedImages='$attachedImages')"
    }


}
